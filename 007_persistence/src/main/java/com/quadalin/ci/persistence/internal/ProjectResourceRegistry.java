/*
 * Tracks which resource URIs each project's features define and which of them clients may reach.
 * registerProject asks FeatureInitializer for the project's feature resources and resolves each
 * name to a URI, using the feature's personal resource manager for personal ones. It then records
 * the owner and the visibility in the shared maps, and unregisterProject undoes this from the
 * project's URI set. activateProject and deactivateProject change the attached set that
 * verifyAccess consults. The URI maps are plain HashMaps with no synchronization; only
 * projectLocks is guarded, and it hands out one ReentrantLock per project.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.ResourceInaccessibleException;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.spi.ProjectFeatureResources;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class ProjectResourceRegistry implements ResourceAccessManager {

	static final Logger logger = Logger.getLogger(ProjectResourceRegistry.class);

	/**
	 * Collection of all URIs of all resources that are accessible by clients
	 */
	Set<URI> visibleUris = null;

	/**
	 * Subset of the visible URIs - URIs of the resources that are shared
	 */
	Set<URI> sharedUris = null;

	/**
	 * Map of all known URIs to their owner IProjects
	 */
	Map<URI, IProject> uriProjects = null;

	/**
	 * Map of all known projects to their URIs
	 */
	Map<IProject, Set<URI>> projectUris = null;

	/**
	 * Collection of all activated projects from which resources can be directly used
	 */
	Set<IProject> attachedProjects = null;

	/**
	 * Locks of the projects whose resources are being created
	 */
	Map<IProject, ReentrantLock> projectLocks = new HashMap<IProject, ReentrantLock>();

	/**
	 * All tracking collections start empty; verifyAccess treats a null visibleUris as an
	 * uninitialized manager.
	 */
	public ProjectResourceRegistry() {
		this.visibleUris = new HashSet<URI>();
		this.sharedUris = new HashSet<URI>();
		this.uriProjects = new HashMap<URI, IProject>();
		this.projectUris = new HashMap<IProject, Set<URI>>();
		this.attachedProjects = new HashSet<IProject>();
	}

	@Override
	public void registerProject(IProject project) {

		// Re-registering clears the old URIs first, so resources a project no longer defines do
		// not stay in visibleUris or sharedUris.
		if (projectUris.containsKey(project)) {
			// if the project is already registered, remove all its resources first
			unregisterProject(project);
		}

		Set<URI> localUris = new HashSet<URI>();
		// Every resource of a primary project is visible; other projects expose only their shared
		// resources.
		boolean primary = (project instanceof IPrimaryProject);
		Map<URI, IProject> localUriProjects = new HashMap<URI, IProject>();

		// A null feature list still registers the project, with an empty URI set.
		List<ProjectFeatureResources> features = FeatureInitializer.getFeatureResources(project);
		if (features != null) {
			for (ProjectFeatureResources f : features) {
				IProjectFeatureDescriptor fd = f.getFeature();
				IProjectResourceManager prm = FeatureResourceManagerFactory.getPersonalResourceManager(project, fd);
				for (ProjectFeatureResources.FeatureResourceDescriptor frd : f.getResources()) {
					URI uri = null;
					if (frd.isPersonal()) {
						uri = prm.getResourceURI(frd.getResourceName());
					} else {
						uri = project.getFeatureResourceURI(fd, frd.getResourceName());
					}
					// for all resources
					localUriProjects.put(uri, project);
					localUris.add(uri);
					// Example: a shared resource of a non-primary project goes into both
					// visibleUris and sharedUris; a non-shared resource of a primary project goes
					// only into visibleUris, so isPersonal still reports it as personal.
					if (frd.isShared() || primary) {
						visibleUris.add(uri);
						if (frd.isShared()) {
							sharedUris.add(uri);
						}
					}
				}
			}
		}

		uriProjects.putAll(localUriProjects);
		projectUris.put(project, localUris);
	}

	@Override
	public void unregisterProject(IProject project) {
		// For a project that was never registered, remove returns null and nothing else changes.
		Set<URI> localUris = projectUris.remove(project);
		if (localUris != null && !localUris.isEmpty()) {
			for (URI uri : localUris) {
				uriProjects.remove(uri);
				visibleUris.remove(uri);
				sharedUris.remove(uri);
			}
		}
	}

	@Override
	public void activateProject(IProject project) {
		attachedProjects.add(project);
	}

	@Override
	public void deactivateProject(IProject project) {
		attachedProjects.remove(project);
	}

	@Override
	public void verifyAccess(URI uri) throws ResourceInaccessibleException {
		if (visibleUris == null) {
			throw new IllegalStateException("Manager has not been initialized yet");
		}

		// An unknown URI passes without a warning.
		IProject owner = uriProjects.get(uri);
		if (owner == null) {
			// don't know about such resource, so we can not tell if it's accessible
			return;
		}

		// A URI is accessible if its owner is activated or the URI is visible; otherwise only a
		// warning is logged, and the declared exception is not thrown here.
		if (!attachedProjects.contains(owner) && !visibleUris.contains(uri)) {
			warnNotShared(uri);
		}
	}

	private void warnNotShared(URI uri) {
		StringBuilder sb = new StringBuilder();
		sb.append("Resource [URI: ");
		sb.append(uri.toString());
		sb.append("] is not shared").append(" \n");

		logger.warn(sb.toString());
		// At debug level the same builder is extended with the current thread's stack, so the
		// debug entry repeats the warning text followed by the trace.
		if (logger.isDebugEnabled()) {
			for (StackTraceElement elem : Thread.currentThread().getStackTrace()) {
				sb.append("\tat ").append(elem).append("\n");
			}
			logger.debug(sb.toString());
		}
	}

	@Override
	public boolean isPersonal(URI uri) {
		// Unknown URIs are not personal; known ones are personal unless marked shared.
		if (uriProjects.containsKey(uri) && !sharedUris.contains(uri)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isKnown(URI uri) {
		return uriProjects.containsKey(uri);
	}

	@Override
	public void lock(IProject project) {
		ReentrantLock lock;
		// The map is guarded so that two threads locking the same project at once get the same
		// ReentrantLock; the blocking lock() happens outside the monitor, so waiting on one
		// project does not hold up others. Locks are never removed from the map.
		synchronized (projectLocks) {
			lock = projectLocks.get(project);
			if (lock == null) {
				lock = new ReentrantLock();
				projectLocks.put(project, lock);
			}
		}
		lock.lock();
	}

	@Override
	public void unlock(IProject project) {
		ReentrantLock lock;
		synchronized (projectLocks) {
			lock = projectLocks.get(project);
		}
		// Calling unlock for a project that was never locked finds a null lock and throws
		// NullPointerException. A thread that does not hold the lock gets
		// IllegalMonitorStateException from ReentrantLock.
		lock.unlock();
	}

}
