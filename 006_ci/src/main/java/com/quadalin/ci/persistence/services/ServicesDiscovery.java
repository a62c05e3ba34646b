package com.quadalin.ci.persistence.services;

import java.util.Collection;

/**
 * Discovery of the services in the system. It collects the services registered via <code>ServicesRegistry</code>
 * and, when the Eclipse platform is running, the services contributed as extensions.
 */
public interface ServicesDiscovery {

	/**
	 * The shared instance merges registry entries with platform extensions, so it works with or
	 * without a running Eclipse platform.
	 */
	static ServicesDiscovery INSTANCE = new ServicesDiscoveryForNonEclipseRuntime();

	/**
	 * Return list of services registered under the given id.
	 * 
	 * @param tagId
	 *            ID describing the service.
	 * @return Collection of the services.
	 */
	<T> Collection<T> getServices(String tagId);
}
