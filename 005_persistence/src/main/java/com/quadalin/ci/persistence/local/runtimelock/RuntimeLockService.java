package com.quadalin.ci.persistence.local.runtimelock;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Interface for runtime locks.
 */
public interface RuntimeLockService extends IProjectService {

    /**
     * Add a lock provider.
     * @param provider provider
     */
	public void addRuntimeLockProvider(RuntimeLockProvider provider);

    /**
     * Remove a lock provider.
     * @param provider provider
     */
	public void removeRuntimeLockProvider(RuntimeLockProvider provider);

    /**
     * Acquire all locks.
     * The locks are obtained from all lock providers.
     */
	void lock();

    /**
     * Release all locks.
     */
	void unlock();
}
