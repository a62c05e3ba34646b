package com.quadalin.ci.persistence.runtimelock;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Main service for getting and storing working lockings instances
 * 
 *
 */
public interface RuntimeLockService extends IProjectService{
	
	void addRuntimeLockProvider(RuntimeLockProvider provider);
	void removeRuntimeLockProvider(RuntimeLockProvider provider);
	
	/**
	 * Takes no arguments, so which locks it takes depends on the registered providers.
	 */
	void lock();
	void unlock();
}
