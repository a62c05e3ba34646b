package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Checks project usages.
 */
public interface ProjectUsageChecker extends IProjectService
{
   /**
    * Checks if a particular usage can be found in the project's usages.
    * 
    * @param usage the usage to be checked
    * @return true if such usage was found, otherwise false
    */
   boolean checkUsage( AbstractProjectUsage usage );
}
