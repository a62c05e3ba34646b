package com.quadalin.ci.persistence.local.proxy.resource;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Resource which can act as a container for proxy objects.
 * 
 */
public interface ProxySupporterResource extends Resource {

	boolean isActuallyLoaded();

	/**
	 * Return true if this resource is container for proxy objects.
	 */
	boolean isProxyContainer();

	/**
	 * Marks or unmarks this resource as a holder of proxy objects.
	 */
	void setProxyContainer(boolean proxyContainer);

	/**
	 * Return true if resource is imported in project tree.
	 */
	boolean isImportedProxyContainer();

	/**
	 * Marks or unmarks the resource as imported in the project tree.
	 */
	void setImportedProxyContainer(boolean importedProxyContainer);
}
