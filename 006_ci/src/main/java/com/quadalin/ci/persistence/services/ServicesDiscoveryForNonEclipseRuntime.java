/*
 * Gathers every service for a tag id. It first takes those registered in the in-process
 * ServicesRegistry, then, only while the Eclipse platform runs, one instance per extension
 * configuration element contributed for that id.
 */
package com.quadalin.ci.persistence.services;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ServicesDiscoveryForNonEclipseRuntime implements ServicesDiscovery {

	private final static Logger LOGGER = Logger.getLogger(ServicesDiscoveryForNonEclipseRuntime.class);
	
	@Override
	public <T> Collection<T> getServices(String tagId) {
		Collection<T> services = new ArrayList<T>();
		
		
		// The services are added to a fresh list, so the later adds do not change the registry's
		// own collection.
		Collection<T> servicesFromNonEclipseRegistry = ServicesRegistry.INSTANCE.getServices(tagId);
		services.addAll(servicesFromNonEclipseRegistry);
		
		if (isEclipseRuntime()) {
			final IExtensionRegistry registry = Platform.getExtensionRegistry();
			final IConfigurationElement[] config = registry.getConfigurationElementsFor(tagId);
			
			for (final IConfigurationElement element : config) {
				final String className = element.getAttribute("class");
				LOGGER.info("Persistence type class '" + className + "'");
				try {
					// Each element's class attribute is instantiated; a CoreException is logged
					// and that element skipped, so the result can hold fewer services than
					// elements.
					Object service = element.createExecutableExtension("class");
					
					services.add((T) service);
				} catch (CoreException e) {
					LOGGER.error("Failed to instantiate '" + className + "'", e);
				}
			}
		
			return services;
		}
		else{
			return services;
		}
	}
	
	private boolean isEclipseRuntime(){
		return Platform.isRunning();
	}

}
