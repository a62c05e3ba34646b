package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.IDecompositionLockService.IDecompositionLock;
import com.quadalin.ci.persistence.lock.IDecompositionLockService.IProjectUsageLock;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.lock.ProjectUsageLockException;

public class DecompositionLockHelper
{
	/**
	 * Obtains and checks lock on the project usage.
	 * 
	 * @param owner owner of the project usage
	 * @param target the target of the project usage
	 * @param tryToLock if <tt>true</tt> will try to lock if the lock cannot be
	 *            obtained
	 */
	public static void checkUsageLock(IProject owner, IProject target, boolean tryToLock)
	{
		if (owner.isNew() || target.isNew() || owner.isReadOnly())
		{
			// skip lock flow if owner or target is new or owner is read-only
			return;
		}

		ILockManager mgr = Locking.getLockManager(owner);
		IDecompositionLockService lockService = Locking.getDecompositionLockService(owner);
		IProjectUsageLock lock = lockService.getUsageLock(target);

		// A missing lock is acquired only when tryToLock is set. A failed attempt, or a lock held
		// by someone else, ends in ProjectUsageLockException, which then carries null or the other
		// holder's lock.
		if (lock == null)
		{
			if (tryToLock)
			{
				// try acquire a lock if it was not present
				lock = lockService.lockUsage(target);
				if (lock != null)
					return;
			}
		}
		else
		{
			// check if its actually our lock
			if (mgr.isMyLock(lock))
				return;
		}
		// still no lock at this point
		throw new ProjectUsageLockException(target, target.getLocationURI(), lock);
	}

	/**
	 * Obtains and checks lock on the decomposition of the project
	 * 
	 * @param project project to lock
	 * @param tryToLock if <tt>true</tt> will try to lock if the lock cannot be
	 *            obtained
	 */
	public static void checkDecompositionLock(IProject project, boolean tryToLock)
	{
		if (project != null &&
				(project.isNew() ||
				project.isReadOnly()))
		{
			// skip lock flow if owner is new or read-only
			return;
		}

		ILockManager mgr = Locking.getLockManager(project);
		// Holding the resource lock already counts as holding the decomposition lock, so no
		// separate lock is looked up.
		if(mgr.isResourceLockedByMe()){
			return;
		}
		IDecompositionLockService lockService = Locking.getDecompositionLockService(project);
		IDecompositionLock lock = lockService.getLock();
		if (lock == null)
		{
			if (tryToLock)
			{
				lock = lockService.lock();
				if (lock != null)
					return;
			}
			// Reached when no lock exists and locking was not requested or returned null.
			throw new DecompositionLockException("Cannot obtain decomposition lock");
		}
		else
		{
			if (mgr.isMyLock(lock))
				return;
		}
		// The lock exists but belongs to another user.
		throw new DecompositionLockException("Cannot obtain decomposition lock Project " + (project != null ? project.getName() : null) +
				" is locked by user " + (lock.getUser() != null ? lock.getUser().getName() : null));
	}

}
