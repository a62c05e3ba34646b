/*
 * Implements decomposition and project-usage locking for one lockable project on top of that
 * project's lock manager. The decomposition lock is the lock on the decomposition model's Project
 * object. A usage lock is the lock on the ProjectUsage that points at a target project. Both lock
 * methods register the new lock for release after save. On PRE_CLOSE, notify releases the
 * registered usage locks and, when enabled, the decomposition lock. Usages are cached by target,
 * so a usage the usage manager no longer returns can still be queried or unlocked.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.DisconnectedException;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.lock.LockingException;
import com.quadalin.ci.persistence.lock.ProjectUsageLockException;
import com.quadalin.ci.persistence.services.AbstractProjectService;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.versioning.Versioning;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Locking service for decomposition related objects
 * 
 */
public class DecompositionLockService extends AbstractProjectService
		implements IDecompositionLockService, ProjectListener
{
	/**
	 * Wraps a native lock on the decomposition Project; its subject is this service's project
	 * rather than the locked EObject.
	 */
	private class DecompositionLock extends LockWrapper<IProject, EObject>
			implements IDecompositionLock
	{
		public DecompositionLock(ILock<EObject> nativeLock)
		{
			super(nativeLock);
		}

		@Override
		public IProject getSubject()
		{
			return DecompositionLockService.this.getProject();
		}
	}

	/**
	 * Wraps a native lock on a ProjectUsage and reports the usage's target project as its subject.
	 */
	private class ProjectUsageLock extends LockWrapper<IProject, EObject>
			implements IProjectUsageLock
	{
		private IProject project;

		public ProjectUsageLock(ILock<EObject> nativeLock, IProject project)
		{
			super(nativeLock);
			this.project = project;
		}

		@Override
		public IProject getSubject()
		{
			return project;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(DecompositionLockService.class);
	/**
	 * Weakly keyed by target project and filled by getUsage whenever the usage manager returns a
	 * usage; getUsageLocks also reads its values.
	 */
	private Map<IProject, ProjectUsage> usageCache = new WeakHashMap<IProject, ProjectUsage>();
	/**
	 * Decides whether PRE_CLOSE also releases the decomposition lock; usage locks in the release
	 * list are released either way.
	 */
	private boolean unlockOnClose = true;

	/**
	 * Service constructor
	 * 
	 * @param project the project
	 */
	public DecompositionLockService(IProject project)
	{
		// The lockability check runs inside the super call, so a project that does not support
		// locking is rejected with IllegalArgumentException before the service is registered
		// anywhere.
		super(checkLocable(project));
		// Registering makes notify receive this project's PRE_CLOSE event.
		project.addProjectListener(this);
	}

	private static IProject checkLocable(IProject project)
	{
		if (!Locking.isProjectLockable(project))
			throw new IllegalArgumentException("the project does not support locking");
		return project;
	}

	/** {@inheritDoc} */
	@Override
	public IDecompositionLock lock()
	{
		ILockManager mgr = getLockManager();
		try
		{
			Set<IObjectLock> locks = mgr.lock(getDecompositionProject(), false, null);
			// An empty set means nothing was locked, so null is returned instead of an exception;
			// only the first returned lock is wrapped.
			if (locks.isEmpty())
				return null;
			IObjectLock lock = locks.iterator().next();
			// Registering the lock puts it on the list that notify walks on close.
			mgr.addLocksToUnlockAfterSave(lock);
			return new DecompositionLock(lock);

		}
		catch (LockingException ex)
		{
			// Locking failures and disconnection both surface as DecompositionLockException.
			throw new DecompositionLockException(ex.getMessage(), ex);
		}
		catch (DisconnectedException de)
		{
			throw new DecompositionLockException("Could not lock", de);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void unlock()
	{
		getLockManager().unlock(getDecompositionProject(), false, false);
	}

	/** {@inheritDoc} */
	@Override
	public IDecompositionLock getLock()
	{
		IObjectLock lock = getLockManager().getLockForObject(getDecompositionProject());
		return lock == null ? null : new DecompositionLock(lock);
	}

	/** {@inheritDoc} */
	@Override
	public IProjectUsageLock lockUsage(IProject project)
	{
		try
		{
			ILockManager mgr = getLockManager();
			// getUsage throws PersistenceRuntimeException when no usage is known; that is not a
			// LockingException, so it passes through unchanged.
			Set<IObjectLock> locks = mgr.lock(getUsage(project), false, null);
			if (locks.isEmpty())
				return null;
			IObjectLock lock = locks.iterator().next();
			mgr.addLocksToUnlockAfterSave(lock);
			return new ProjectUsageLock(lock, project);

		}
		catch (LockingException ex)
		{
			// The current usage lock, if it can be read, goes into the exception; if reading it
			// fails, the failure is logged and the exception carries null.
			IProjectUsageLock lock = null;
			try
			{
				lock = getUsageLock(project);
			}
			catch (Exception e)
			{
				LOGGER.warn("Failed to obtain the failed to lock usage", e);
			}
			throw new ProjectUsageLockException(project, project.getLocationURI(), lock, ex, ex.getMessage());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void unlockUsage(IProject target)
	{
		ProjectUsage usages = getUsage(target);
		getLockManager().unlock(usages, false, false);
	}

	/** {@inheritDoc} */
	@Override
	public List<IProjectUsageLock> getUsageLocks()
	{
		LOGGER.debug("Getting usage locks");
		List<IProjectUsageLock> result = new ArrayList<IProjectUsageLock>();
		IProjectUsageManager usageMgr = getProjectUsageManager();
		// usages from the usage manager plus the cached ones
		Set<ProjectUsage> usages = new HashSet<ProjectUsage>(usageMgr.getProjectUsages());
		// Cached usages are added so that locks on usages the manager no longer lists are still
		// reported; the set keeps a usage found in both only once.
		usages.addAll(this.usageCache.values());
		ILockManager mgr = getLockManager();
		for (ProjectUsage usage : usages)
		{
			IObjectLock lock = mgr.getLockForObject(usage);
			// Usages without a lock are skipped, so the result holds only locked usages.
			if (lock == null)
				continue;
			IProject target = usageMgr.getProject(usage);
			result.add(new ProjectUsageLock(lock, target));
		}
		LOGGER.debug("Finished getting usage locks");
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public IProjectUsageLock getUsageLock(IProject project)
	{
		ProjectUsage usages = getUsage(project);
		IObjectLock lock = getLockManager().getLockForObject(usages);
		return lock == null ? null : new ProjectUsageLock(lock, project);
	}

	private ILockManager getLockManager()
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("getting project " + getProject().getLocationURI());
		}
		ILockManager mgr = Locking.getLockManager(getProject());
		// With a compound manager, the per-project manager for this project is used, so locks are
		// taken and looked up in the same manager.
		if (mgr instanceof ICompoundPrimaryLockManager)
		{
			return ((ICompoundPrimaryLockManager)mgr).getLockManager(getProject());
		}
		return mgr;
	}

	private com.quadalin.ci.metamodel.project.Project getDecompositionProject()
	{
		return getProject().getService(IDecompositionModel.class).getDecompositionProject();
	}

	private IProjectUsageManager getProjectUsageManager()
	{
		return getProject().getService(IProjectUsageManager.class);
	}

	private ProjectUsage getUsage(IProject project)
	{
		// falls back to the cached usage when the usage manager has none
		IProjectUsageManager usageMgr = getProjectUsageManager();
		ProjectUsage usage = usageMgr.getProjectUsage(project);
		if (usage != null)
		{
			usageCache.put(project, usage);
		}
		else
		{
			usage = usageCache.get(project);
		}
		if (usage == null)
		{
			// With neither a current nor a cached usage, lookup, locking and unlocking fail here.
			throw new PersistenceRuntimeException("Project usage not found. URI: " + project);
		}
		return usage;
	}

	// finds duplicate project usages
	public List<ProjectUsage> findDuplicateUsages()
	{
		// Used-project URIs seen so far; a usage whose URI was already seen triggers a scan.
		Set<URI> usageProjects = new HashSet<URI>();
		List<ProjectUsage> result = new ArrayList<ProjectUsage>();
		EList<ProjectUsage> projectUsages = getDecompositionProject().getProjectUsages();
		for (Iterator<ProjectUsage> it = projectUsages.iterator(); it.hasNext();)
		{
			ProjectUsage pUsage = it.next();
			// The first usage seen for a URI starts no scan. A later usage with that URI that is
			// not yet collected collects every other usage equal to it.
			if (usageProjects.add(pUsage.getUsedProjectURI()) || result.contains(pUsage))
			{
				continue;
			}
			// Example: usages A, B and C all naming the same project. A only records the URI. B's
			// scan collects A and C. C is then skipped as already collected, so the result is A
			// and C and B is kept.
			for (Iterator<ProjectUsage> iterator = projectUsages.iterator(); iterator.hasNext();)
			{
				ProjectUsage projectUsage = iterator.next();
				if (projectUsage != pUsage && areUsagesEqual(projectUsage, pUsage))
				{
					result.add(projectUsage);
				}
			}
		}
		return result;
	}

	/**
	 * Resolved projects are compared with equals and proxies by their URI. If either project is
	 * null, the stored used-project URIs are compared, and two null URIs count as equal.
	 */
	private boolean areUsagesEqual(ProjectUsage u1, ProjectUsage u2)
	{
		Project p1 = u1.getUsedProject();
		Project p2 = u2.getUsedProject();
		if (p1 != null && p2 != null)
		{
			if (!p1.eIsProxy() && !p2.eIsProxy())
			{
				return p1.equals(p2);
			}
			else
			{
				return EcoreUtil.getURI(p1).equals(EcoreUtil.getURI(p2));
			}
		}
		else
		{
			org.eclipse.emf.common.util.URI uri1 = u1.getUsedProjectURI();
			org.eclipse.emf.common.util.URI uri2 = u2.getUsedProjectURI();
			return uri1 != null ? uri1.equals(uri2) : uri2 == null;
		}
	}

	public void resolveDuplicateUsages(List<ProjectUsage> duplicates)
	{
		for (ProjectUsage mustBeRemoved : duplicates)
		{
			LOGGER.debug("Resolving duplicate project usage by removing: " + mustBeRemoved);
			// EcoreUtil.remove detaches each usage from its container, here the decomposition
			// project's usage list.
			EcoreUtil.remove(mustBeRemoved);
		}
	}

	@Override
	public void notify(ProjectEvent event)
	{
		if (event.getEventType() == ProjectEventType.PRE_CLOSE)
		{
			// Historical projects skip the release entirely.
			if (Versioning.isHistorical(getProject())) return;

			ILockManager manager = getLockManager();
			for (ILock lock : manager.getLocksToUnlockAfterSave())
			{
				// Only object locks expose an EObject subject to test; other locks in the list
				// stay held.
				if (!(lock instanceof IObjectLock)) continue;

				EObject lockSubject = ((IObjectLock)lock).getSubject();
				if ((lockSubject instanceof Project && isUnlockDecompositionOnClose()) || lockSubject instanceof ProjectUsage)
				{
					try
					{
						manager.unlock(lock);
					}
					catch (DisconnectedException e)
					{
						// A disconnect is only logged, so the remaining locks are still tried.
						LOGGER.debug("Could not unlock" + lock + "witch locked " + lock.getSubject(), e);
					}
				}
			}
		}
	}

	@Override
	public void setUnlockDecompositionOnClose(boolean unlockOnClose)
	{
		this.unlockOnClose = unlockOnClose;
	}

	@Override
	public boolean isUnlockDecompositionOnClose()
	{
		return unlockOnClose;
	}
}
