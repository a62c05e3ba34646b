/*
 * Routes locking for a primary project and its attached projects to per-project lock managers, and
 * keeps a set of the managers currently in use. The set starts with the primary project's manager
 * plus those of attached projects that are loaded, lockable and not historical. Listeners on the
 * primary project and on each attached project then add or drop managers as projects are attached,
 * loaded, unloaded or removed. Objects and locks are resolved to a manager through the project
 * that owns their resource, and that lookup is cached in projectByResource. On save events, queued
 * locks whose subject belongs to the saved project's manager are released.
 */
package com.quadalin.ci.persistence.compoundlock;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockListener;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.IResourceLock;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.spi.lock.AbstractCompoundLockManager;
import com.quadalin.ci.persistence.spi.lock.LockWrapper;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.spi.cdo.FSMUtil;

public class ProjectCompoundLockManager extends AbstractCompoundLockManager {

	private static final Logger log = Logger.getLogger(ProjectCompoundLockManager.class);

	private ILockManager primaryProjectLockManager;
	IPrimaryProject primaryProject;
	IProjectResourceProvider resourceProvider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);
	/**
	 * Resource-to-project cache, filled by findProject and purged per project in
	 * removeProjectLocks; every read and write happens while holding the lockManagers monitor.
	 */
	Map<Resource, IProject> projectByResource;
	/**
	 * Holds the managers that getAllLockManager returns, and also serves as the monitor that
	 * guards both itself and projectByResource.
	 */
	Set<ILockManager> lockManagers = new HashSet<ILockManager>();


	protected ProjectCompoundLockManager(IPrimaryProject primaryProject) {
		// Reuses the primary-project manager of the compound manager already registered for this
		// project; the cast throws ClassCastException if Locking returns some other kind of
		// manager.
		this(primaryProject, ((ProjectCompoundLockManager)Locking.getLockManager(primaryProject)).getPrimaryProjectLockManager());

	}
	protected ProjectCompoundLockManager(final IPrimaryProject primaryProject , ILockManager primaryProjectLockManager) {
		this.primaryProject = primaryProject;
		this.primaryProjectLockManager = primaryProjectLockManager;
		projectByResource = new HashMap<Resource , IProject>();
		List<IAttachedProject> attachedProjects = primaryProject.getProjects();
		// One listener instance is shared by all attached projects so the POST_REMOVE_PROJECT case
		// can unregister it again; load events add the project's manager, while failed loads and
		// unloads drop it.
		ProjectListener attachedProjectListener = new ProjectListener() {
			public void notify(ProjectEvent event) {
				switch (event.getEventType()) {
					case POST_SAVE:
						unlockAfterSave(event);
						break;
					case POST_LOAD:
						synchronized (lockManagers) {
							IProject project = event.getProject();
							addProjectLockManager(project);
						}
						break;
					case FAILED_LOAD:
					case PRE_UNLOAD:
						IProject project = event.getProject();
						removeProjectLocks(project);
						break;
				}
			}
		};

		lockManagers.add(primaryProjectLockManager);
		synchronized (lockManagers) {
			// The listener is registered on each attached project whether or not it is loaded, so
			// a later POST_LOAD still brings its manager into the set.
			for (IAttachedProject attachedProject : attachedProjects) {
				attachedProject.addProjectListener(attachedProjectListener);
				if(attachedProject.isLoaded()) {
					if (Locking.isProjectLockable(attachedProject) && !Versioning.isHistorical(attachedProject)) {
						lockManagers.add(getLockManager(attachedProject));
					}
				}
			}
		}
		primaryProject.addProjectListener(new ProjectListener() {
			@Override
			public void notify(ProjectEvent event) {
				switch (event.getEventType()) {
					case POST_ADD_PROJECT:
						synchronized (lockManagers) {
							IAttachedProject attachedOrDettachProject = ((ProjectAttachOrDettachEvent) event).getAttachedOrDettachProject();
							// On attach, a project that fails the lockability check gets neither a
							// manager nor the listener.
							if (Locking.isProjectLockable(attachedOrDettachProject)) {
								if (attachedOrDettachProject.isLoaded()) {
									addProjectLockManager(attachedOrDettachProject);
								}
								attachedOrDettachProject.addProjectListener(attachedProjectListener);
							}
						}
						break;
					case PRE_REMOVE_PROJECT:
						IAttachedProject attachedOrDettachProject = ((ProjectAttachOrDettachEvent) event).getAttachedOrDettachProject();
						if (attachedOrDettachProject.isLoaded()) {
							removeProjectLocks(attachedOrDettachProject);
						}
						break;
					case POST_REMOVE_PROJECT:
						synchronized (lockManagers) {
							((ProjectAttachOrDettachEvent) event).getAttachedOrDettachProject().removeProjectListener(attachedProjectListener);
						}
						break;
					// Both listeners handle POST_SAVE, so saving the primary project or any
					// attached project releases the queued locks of that project.
					case POST_SAVE:
						unlockAfterSave(event);
						break;
					default:
				}

			}
		});
	}




	private void unlockAfterSave(ProjectEvent event) {
		//Support unlocking after save events.
		if (log.isDebugEnabled()) {
			log.debug("Unlocking lock after save project uri " + event.getProject().getLocationURI());
		}
		ILockManager projectLockManager = getLockManager(event.getProject());
		// Example: saving attached project A unlocks only queued locks whose subject resolves to
		// the same manager instance as A; locks of other projects and locks on transient subjects
		// stay queued for a later save.
		for (ILock lock : locksToUnlockAfterSave) {
			CDOObject subject = (CDOObject) lock.getSubject();
			if (subject != null && !FSMUtil.isTransient(subject)) {
				ILockManager subjectLockManager = getLockManager(subject);
				if (projectLockManager == subjectLockManager) {
					log.debug("Unlocking lock " + lock);
					boolean unlocked = subjectLockManager.unlock(lock);
					// A failed unlock leaves the lock queued, so it is tried again on the next
					// save of that project.
					if (!unlocked) {
						log.error("Could not unlock object " + subject + " lock " + lock);
					} else {
						locksToUnlockAfterSave.remove(lock);
					}
					log.debug("Unlocked lock " + lock);
				}
			} else if (subject == null) {
				// A lock with no subject but with a user is left in the queue.
				if ((lock.getUser()==null)){
					//Lock has no user; it should be unlocked by others, so it is only removed from the list.
					log.debug("Removing lock from unlock after save "+" "+lock+" Lock " +" should be unlocked by others");
					locksToUnlockAfterSave.remove(lock);
				}
			}
		}

	}

	private void removeProjectLocks(IProject project) {
		if (!Locking.isProjectLockable(project) || Versioning.isOrWillBeHistorical(project)) {
			return;
		}
		synchronized (lockManagers) {
			ILockManager lockManager = getLockManager(project);
			lockManagers.remove(lockManager);
			// Drops every cached resource of the project, so later lookups go back to the resource
			// provider and are validated again.
			for (Iterator<IProject> it = projectByResource.values().iterator(); it.hasNext(); ) {
				if (it.next().equals(project)) {
					it.remove();
				}
			}
			removeLockListeners(lockManager);
		}
	}

	/**
	 * Not synchronized itself; both callers hold the lockManagers monitor when they call it.
	 */
	protected void addProjectLockManager(IProject project) {
		if (!Versioning.isHistorical(project)) {
			ILockManager lockManager = getLockManager(project);
			setLockManagerValidator(lockManager);
			lockManagers.add(lockManager);
			addLockListeners(lockManager);
		}
	}

	@Override
	public Set<ILockManager> getAllLockManager() {
		// Read-only snapshot of the set, taken under its monitor.
		synchronized (lockManagers) {
			// The copy lets callers iterate without holding the monitor and stops them from
			// changing the live set.
			return Collections.unmodifiableSet(new HashSet<ILockManager>(lockManagers));
		}
	}

	@Override
	public ILockManager getLockManager(EObject eObject) {
		// Throws IllegalArgumentException, via findProject, when the object's resource maps to no
		// valid project.
		return getLockManager(findProject(eObject.eResource()));
	}

	protected IProject findProject(Resource resource) {
		IProject project = null;
		synchronized (lockManagers) {
			project = projectByResource.get(resource);
		}
		// On a cache miss the provider is queried outside the monitor, and only the final put is
		// synchronized.
		if (project == null) {
			project = resourceProvider.getProject(resource);
			if (project == null) {
				throw new IllegalArgumentException(MessageFormat.format("Cannot find project for resource {0}", resource));
			}
			// Accepts the primary project itself, or an attached project whose primary is this
			// one; a resource of a project attached to a different primary, or of an unrelated
			// project, throws.
			if ((project instanceof IAttachedProject) || primaryProject.equals(project)) {
				if (project instanceof IAttachedProject) {
					if (!((IAttachedProject) project).getPrimaryProject().equals(primaryProject)) {
						throw new IllegalArgumentException("Attached project do not belong to PrimaryProject " + project);
					}
				}
			} else {
				throw new IllegalArgumentException("Should be attached project " + project);
			}
			synchronized (lockManagers) {
				projectByResource.put(resource, project);
			}
		}
		return project;
	}

	@Override
	public ILockManager getLockManager(ILock<?> lock){
		// Only one wrapper level is removed, and a lock that is neither an object lock nor a
		// resource lock yields null.
		if (lock instanceof LockWrapper) {
			lock = ((LockWrapper)lock).getLock();
		}
		if (lock instanceof IObjectLock) {
			return getLockManager(((IObjectLock)lock).getSubject());
		}
		if (lock instanceof IResourceLock) {
			return getLockManager(((IResourceLock)lock).getSubject());
		}
		return null;
	}

	@Override
	public ILockableProject getPrimaryProject() {
		// Throws ClassCastException if the primary project does not implement ILockableProject.
		return (ILockableProject)primaryProject;
	}

	@Override
	public ILockManager getPrimaryProjectLockManager() {
		return primaryProjectLockManager;
	}

	@Override
	public Collection<ILockListener> getLockListeners() {
		Set<ILockListener> result = new HashSet<ILockListener>();
		// A listener registered with several managers appears only once, since the results are
		// collected in a set.
		for (ILockManager lockManager : getAllLockManager()) {
			result.addAll(lockManager.getLockListeners());
		}
		return result;
	}

	@Override
	public boolean isContextLock(ILock<?> lock) {
		// Context-lock checks always go to the primary project's manager, whichever project the
		// lock's subject lives in.
		return getPrimaryProjectLockManager().isContextLock(lock);
	}
}
