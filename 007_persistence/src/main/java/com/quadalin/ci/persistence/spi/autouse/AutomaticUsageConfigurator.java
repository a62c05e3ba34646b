/*
 * Declares a project service with two callbacks, each given a using project, a used project and a
 * set of dependency infos, and each answering with one of three UsageOrResharingAction values:
 * ADD_AUTOMATIC, ADD_MANUAL or DEFAULT.
 */
package com.quadalin.ci.persistence.spi.autouse;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

public interface AutomaticUsageConfigurator extends IProjectService
{
    public static enum UsageOrResharingAction
    {
        ADD_AUTOMATIC,
        ADD_MANUAL,
        DEFAULT
    }

    UsageOrResharingAction handleAutomaticUsageCreation(IProject usingProject, IProject usedProject, Set<DependencyInfo<?>> dependencies);

    UsageOrResharingAction handleManualUsageAutoReshare(IProject usingProject, IProject usedProject, Set<DependencyInfo<?>> dependencies);
}
