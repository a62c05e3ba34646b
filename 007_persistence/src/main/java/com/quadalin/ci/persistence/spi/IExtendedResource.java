package com.quadalin.ci.persistence.spi;

import java.io.IOException;
import java.util.Map;

/**
 * Interface for access to the internals of a resource.
 */
public interface IExtendedResource
{
	/**
	 * Loads the resource using the superclass implementation.
	 * 
	 * @param options
	 *            load options
	 */
	public void superLoad(Map<?, ?> options) throws IOException;

}
