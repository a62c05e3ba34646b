package com.quadalin.ci.persistence.resources.reshare;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;

/**
 * Filter used for connecting all projects which can be automatically attached, to already existing projects.
 */
public class AutomaticReachabilityFilter extends ProjectGraphs.AttachingProjectsProvider {
	
	@Override
	protected boolean isExcludedUsage(IProject currentProject, IProject usedProject, ProjectUsage projectUsage) {
		
		// Only usages that are reshared but not reshared automatically are followed. Every other
		// usage is excluded from the reachability walk.
		if (projectUsage.isReshared() && !projectUsage.isResharedAutomatically()) {
			return false;
		}
		
		return true;
	}
	
}
