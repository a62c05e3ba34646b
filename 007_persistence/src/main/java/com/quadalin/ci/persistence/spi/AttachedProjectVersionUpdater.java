/*
 * Reloads an attached project when the version it should load changes. The target version is null
 * unless the parent is historical or the usage is sticky, in which case the parent's
 * IAttachedProjectResolver supplies it. If the target differs from the versioning service's
 * current version-to-load, it is stored and doUpdate unloads and reloads the project, but only if
 * it was loaded; an unloaded project stays unloaded.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.Versioning;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class AttachedProjectVersionUpdater implements IAttachedProjectVersionUpdaterInternal {


	private final IAttachedProject project;

	public AttachedProjectVersionUpdater(IAttachedProject attachedProject) {
		project = attachedProject;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public boolean update(IProject parentProject, ProjectUsage projectUsage, ProjectUpdateContext ctx, IProgressMonitor monitor) throws PersistenceException {
		boolean executed = scheduleUpdate(parentProject, projectUsage);
		if (executed)
			doUpdate(ctx, monitor);
		return executed;
	}


	protected IAttachedProjectVersioningServiceInternal getVersioningService() {
		return project.getService(IAttachedProjectVersioningServiceInternal.class);
	}


	public boolean scheduleUpdate(IProject parentProject, ProjectUsage projectUsage) throws PersistenceException {
		IVersionDescriptor version= null;
		// A null version stands for no specific version, and that is the outcome for a
		// non-historical parent with a non-sticky usage.
		if (Versioning.isHistorical(parentProject) || projectUsage.isSticky()) {
			IAttachedProjectResolver resolver= parentProject.getService(IAttachedProjectResolver.class);
			version= resolver.getProjectVersion(projectUsage);
		}
		IAttachedProjectVersioningServiceInternal versioningService = getVersioningService();
		// Compared by versionsAreEqual, so two descriptors with the same name count as unchanged
		// and leave the project untouched.
		if (!versionsAreEqual(versioningService.getVersionToLoad(), version)) {
			versioningService.setVersionToLoad(version, new NullProgressMonitor());
			return true;
		}
		return false;
	}


	public void doUpdate(ProjectUpdateContext ctx, IProgressMonitor monitor) throws PersistenceException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			// 800 ticks split into 400 for unloading and 400 for loading; when the project was not
			// loaded, both halves are reported as worked so the monitor still completes.
			monitor.beginTask("", 800);
			monitor.subTask("Unloading poroject");
			boolean wasLoaded = project.isLoaded();
			if (wasLoaded) {
				project.unload(new SubProgressMonitor(monitor, 400));
			}
			else {
				monitor.worked(400);
			}
			monitor.subTask("Loading project");
			// Reuses wasLoaded because unload has just changed isLoaded; asking again would never
			// reload the project.
			if (wasLoaded) {
				project.load(new SubProgressMonitor(monitor, 400));
			}
			else {
				monitor.worked(400);
			}
		}
		finally {
			monitor.done();
		}

	}


	/**
	 * Two nulls are equal and a single null is not. Otherwise only names count: two different
	 * descriptors both named "1.2" are equal.
	 */
	public static boolean versionsAreEqual(IVersionDescriptor version1, IVersionDescriptor version2) {
			if (version1 == null)
				return version2 == null;
			if (version2 == null)
				return false;
			return version1.getName().equals(version2.getName());

	}


}
