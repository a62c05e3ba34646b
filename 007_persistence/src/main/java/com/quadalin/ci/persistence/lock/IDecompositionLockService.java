package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.List;

/**
 * The Interface IDecompositionLockService provides locking of decomposition as a whole, providing also locking for addressable project element usage search operations.
 * <p>
 * The service provides two holders - one for decomposition lock, the other for so called usage lock for any arbitrary addressable element of the project.
 * If some operations do not change the decomposition, it should neither acquire the DecompositionLock not unlock it.
 * If some operations change the decomposition only temporarily, it should lock the DecompositionLock during that time.
 * If some operations change the decomposition permanently, it should lock the relevant DecompositionLock and <b>not</b> unlock it.
 * Operations that need to <b>keep</b> the DecompositionLock, but do not finish so fast that the title bar icon change makes sense, should use the UsageLock(s).
 * After finishing the title bar icon change, the UsageLock(s) should be ready to lock them for subsequent lock requests or even to transform to a normal lock with 'stolen' icon change. 
 * Usage locks are either unlocked directly or transformed to a regular lock.
 * If a DecompositionLock is set, then no other locks may be set by this project instance. 
 * If no DecompositionLock is set, but one of the UsageLocks are set, only locks related to the same objects are allowed to be set or transformed; to allow other locks, one should unlock the old usage locks or get a new decomposition lock.
 * A Decomposition lock may allow to transform or set usage locks.
 * If neither is set, the Store at DataProvider side has the data to lock policy.
 * </p> 
 */
public interface IDecompositionLockService extends IProjectService {

	/**
	 * Locks the decomposition itself, all elements that cannot be accessed individually (git folders and files, shared memory elements, new elements) and thus, cannot be locked individually. It locks to local filesystem, allowing writing to the filesystem, but disallowing committing the changes. It informs all data store servers under locked elements about locking. Failing to lock elements on any store pauses server locking, unlocks all that were already successfully locked and reports failed locking to the client.
	 * @return the decomposition lock or decomposition unlock whichever is set already
	 * @throws DecompositionLockException the decomposition lock exception
	 */
	IDecompositionLock lock();

	/**
	 * Rolls back all changes and unlocks the decomposition itself, all elements that cannot be accessed individually (git folders and files, shared memory elements, freshly added elements) and thus, cannot be locked individually. It restores local filesystem, disallowing writing to the filesystem, but allowing commit of the changes. It informs all data store servers under locked elements about unlocking. Failing to unlock elements on any client pauses server unlocking, locks all that were already successfully unlocked and reports failed unlocks to the server.
	 */
	void unlock();

	/**
	 * Gets the lock.
	 * @return the lock - a Locked or Unlocked instance, null if not set yet and it is not known whether it is locked by another instance. If the lock is stale (not updated for too long time), also returns null.
	 */
	IDecompositionLock getLock();

	/**
	 * Puts a usage lock on an element, allowing setting further usage locks on it. No point to use the function if the whole decomposition lock is set, but it is allowed.
	 * @param element the element which usage should be locked. If WorkingSpaceManager is submitted, locks ClientProject
	 * @return the decomposition usage lock or decomposition usage unlock whichever is set already
	 * @throws DecompositionLockException the decomposition lock exception
	 */
	IProjectUsageLock lockUsage(IProject element);

	/**
	 * Releases a usage lock.
	 * @param element the element which usage should be unlocked
	 */
	void unlockUsage(IProject element);

	/**
	 * Gets the list of usage locks.
	 * @return the usage locks held by the service.
	 */
	List<IProjectUsageLock> getUsageLocks();


	/**
	 * Gets the usage lock for project instance.
	 * @param project the project instance that usage lock is acquired for
	 * @return the usage lock existing for that element, or null if not existing
	 */
	IProjectUsageLock getUsageLock(IProject project);

	/**
	 * Sets whether the Project.close() ensures DecompositionLock is UnLocked before closing project.
	 * Default is true - ensuring unlocking before closing.
	 * @param unlockDecompositionOnClose indicator whether it is needed
	 */
	void setUnlockDecompositionOnClose(boolean unlockDecompositionOnClose);

	/**
	 * Gets whether the Project.close() ensures DecompositionLock is UnLocked before closing project.
	 * Default is true - ensuring unlocking before closing.
	 * @return indicator whether it is needed
	 */
	boolean isUnlockDecompositionOnClose();

	/**
	 * The decomposition lock.
	 */
	interface IDecompositionLock extends ILock<IProject> {
	}

	/**
	 * The usage lock result for arbitrary project related element (for example project or class).
	 */
	interface IProjectUsageLock extends ILock<IProject> {}
}
