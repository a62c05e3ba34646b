package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.List;

/**
 * Project service that locks a whole tree of controlled units, or only the reference to a single
 * used unit.
 */
public interface IDecompositionLockService extends IProjectService {
    /**
     * Both lock kinds take an IProject as their subject; this kind guards the reference rather
     * than the unit's contents.
     */
    interface IProjectUsageLock extends ILock<IProject> {
    }

    interface IDecompositionLock extends ILock<IProject> {
    }
    
    /**
     * <p>
     * Locks all controlled units. If any of the controlled units is locked by another user, DecompositionLockException
     * will be thrown, and locks which were executed during this call, will be released.
     * </p>
     * <p>
     * The lock is valid until the current user explicitly unlock all controlled units. In other words, after
     * reopening project, composite tree structure will not be locked, only units that will be opened during the
     * session.
     * </p>
     * 
     * @return lock subject
     * @throws DecompositionLockException when locking was impossible
     */
    IDecompositionLock lock();
    
    /**
     * Releases all decomposition lock.
     */
    void unlock();
    
    /**
     * @return decomposition lock, or null if it was not locked.
     */
    IDecompositionLock getLock();
    
    /**
     * If you want, to unlock all decomposition after closing project, set this to true.
     * 
     * @param value
     */
    void setUnlockDecompositionOnClose(boolean value);
    
    /**
     * @see {@link #setUnlockDecompositionOnClose(boolean)}.
     * @return unlock on close property.
     */
    boolean isUnlockDecompositionOnClose();
    
    /**
     * Lock reference to controlled unit. While locked, it is impossible to remove reference, but it stays possible to
     * open controlled unit. Anyone can open locked controlled unit (as read only version), not only user who locked
     * reference.
     * 
     * @param lockedProject
     */
    IProjectUsageLock lockUsage(IProject lockedProject);
    
    /**
     * Counterpart of lockUsage for the same used project; afterwards getUsageLock for it is
     * expected to return null.
     */
    void unlockUsage(IProject lockedProject);
    
    /**
     * @return list of all usage locks.
     */
    List<IProjectUsageLock> getUsageLocks();
    
    /**
     * @return usage lock for {@link IProject}, or null it was not locked.
     */
    IProjectUsageLock getUsageLock(IProject usedProject);
}
