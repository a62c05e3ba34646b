package com.quadalin.ci.persistence.local.spi.autouse;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

/**
 * A project service consulted when a shared project is used or reshared in another project. It
 * chooses among automatic usage, manual usage, no usage and the default.
 */
public interface AutomaticUsageConfigurator extends IProjectService {

    /**
     * Gives options to inspect automatic usages on creation.
     */
    UsageOrResharingAction handleAutomaticUsageCreation(IProject sharedProject, IProject importedIn, Set<DependencyInfo<?>> dependenciesProvidedInUsage);

    /**
     * Gives options to inspect manual usages on re-reshare. New Usage or re-share Action should be performed. Original resharer should decide which dependencies should still be needed.
     */
    UsageOrResharingAction handleManualUsageAutoReshare(IProject sharedProject, IProject importedIn,  Set<DependencyInfo<?>> dependenciesProvidedInUsage);
    
    /**
     * Gives options to confirm manual resharing with preexisting usage if exists. Only positive answers are acceptable.
     */
    UsageOrResharingAction handleReshareManualUsageConfirm(IProject sharedProject, IProject importedIn);

    /**
     * The answer returned by each handler. Which values are acceptable depends on the method; the
     * reshare confirmation accepts only positive answers.
     */
    enum UsageOrResharingAction {
        /** Automatic usage should be added with initial dependencies */
        ADD_AUTOMATIC,
        /** Acceptable when no auto usage existed before*/
        ADD_MANUAL,
        /** NEGATIVE - or  ignored*/
        DO_NOT_ADD,
        /** Default */
        DEFAULT
     }
}
