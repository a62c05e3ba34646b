package com.quadalin.ci.persistence.spi;

/**
 * Describes a project service by its namespace.
 */
public interface IProjectServiceDescriptor {
	/**
	 * The namespace is what identifies the described service.
	 */
	public String getNamespace();
}
