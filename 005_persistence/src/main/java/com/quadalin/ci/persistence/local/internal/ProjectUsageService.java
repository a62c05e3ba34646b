package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Keeps information about usages of project artifacts.
 */
public interface ProjectUsageService extends IProjectService
{
   /**
    * Register an usage of project artifacts.
    * 
    * @param usage
    *           the usage
    * @param usingProject
    *           the project that owns usage
    */
   public void registerUsage( ProjectUsage usage, IProject usingProject );
}
