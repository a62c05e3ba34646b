/*
 * Guards attach, detach and reattach in the decomposition manager with DecompositionLockHelper
 * checks. Each hook only runs a check and adds no other behaviour.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.extraction.ProjectUsageDetacher;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;

public class ProjectDecompositionManagerWithLockingSupport extends ProjectDecompositionManager
{
    public ProjectDecompositionManagerWithLockingSupport(IPrimaryProjectInternal project, AbstractProject primaryProject)
    {
        super(project, primaryProject);
    }

    @Override
    protected void interceptAttachProject(ProjectAttachmentConfiguration confg, boolean inDegraded,
            boolean isReattach)
    {
    	// Only a non-degraded reattach of an attached project is checked; first attachments and
    	// degraded attachments pass without a check.
    	if (!inDegraded && isReattach 
    			&& this.getProject() instanceof IAttachedProject)
    		DecompositionLockHelper.checkDecompositionLock(this.getProject(), true);
    }

	@Override
	protected void interceptProjectDetach(IProject usedProject)
	{
		ProjectUsage projectUsage = this.getProjectUsage(usedProject);
		doInterceptProjectDetach(this.getProject(), usedProject, projectUsage);
	}

	public static void doInterceptProjectDetach(IProject usingProject, IProject usedProject, ProjectUsage usage)
	{
		// Automatic usages are never checked. For manual usages, the detach mode decides which
		// lock is needed: a plain DETACH needs only the usage lock between the two projects, and
		// any other mode needs the using project's decomposition lock. The method is public and
		// static so it can be called with projects and usage given directly.
		if (!usage.isAutomatic())
		{
			ProjectUsageDetacher.DetachMode detachMode = ProjectUsageDetacher.decideMode(usingProject, usage);
			if (detachMode == ProjectUsageDetacher.DetachMode.DETACH)
				DecompositionLockHelper.checkUsageLock(usingProject, usedProject, true);
			else
				DecompositionLockHelper.checkDecompositionLock(usingProject, true);
		}
	}

	@Override
	protected void interceptProjectReattach(IProject reattachedProject)
	{
		ProjectUsage projectUsage = this.getProjectUsage(reattachedProject);
		// A manual reattach needs only the usage lock, not the decomposition lock.
		if (!projectUsage.isAutomatic())
			DecompositionLockHelper.checkUsageLock(this.getProject(), reattachedProject, true);
	}
}
