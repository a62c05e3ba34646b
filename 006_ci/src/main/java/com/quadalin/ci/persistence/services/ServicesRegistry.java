/*
 * Registry that stores services by tag id and removes them from every tag.
 */
package com.quadalin.ci.persistence.services;

public interface ServicesRegistry extends ServicesDiscovery{

	static ServicesRegistry INSTANCE = new ServicesRegistryImpl();
	
	<T> void register(String tagId, T service);
	
	<T> void unregister(T service);
	
	boolean isInitialized();
}
