/*
 * Runs each removal of attached projects through the locking check for detaching a project. For
 * each owning project in the map, the owner's own usage manager looks up the ProjectUsage of every
 * detached project. The owner, the detached project and that usage then go to
 * ProjectDecompositionManagerWithLockingSupport.doInterceptProjectDetach. An owner with an empty
 * set causes no lookups.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;

import java.util.Map;
import java.util.Set;

public class AttachedProjectRemoveServiceWithLockingSupport extends
		AttachedProjectRemoveService
{
	public AttachedProjectRemoveServiceWithLockingSupport(IPrimaryProjectInternal primary)
	{
		super(primary);
	}

	@Override
	protected void interceptRemoveUsages(Map<IProject, Set<IProject>> projectUsages)
	{
		for (Map.Entry<IProject, Set<IProject>> entry : projectUsages.entrySet())
		{
			IProject owningProject = entry.getKey();
			// The usage manager is taken from each owner, so usages are resolved per owning
			// project.
			IProjectUsageManager usageService = owningProject.getService(IProjectUsageManager.class);
			for (IProject detachedProject : entry.getValue())
			{
				ProjectUsage usage = usageService.getProjectUsage(detachedProject);
				ProjectDecompositionManagerWithLockingSupport.doInterceptProjectDetach(owningProject, detachedProject, usage);
			}
		}
	}
}
