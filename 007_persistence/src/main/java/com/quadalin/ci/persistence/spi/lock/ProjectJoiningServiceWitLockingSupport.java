/*
 * A project joiner whose join hook checks, through DecompositionLockHelper, the usage lock between
 * this project and the attached child, adding nothing else to ProjectJoiner.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProvider;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.extraction.ProjectJoiner;

public class ProjectJoiningServiceWitLockingSupport extends ProjectJoiner implements IProjectJoiningService
{

	public ProjectJoiningServiceWitLockingSupport(IProject project)
	{
		super(project);
	}

	@Override
	protected void interceptJoin(IAttachedProject childProject, IProjectJoiningFeatureProvider feature)
	{
		DecompositionLockHelper.checkUsageLock(getProject(), childProject, true);
	}
}
