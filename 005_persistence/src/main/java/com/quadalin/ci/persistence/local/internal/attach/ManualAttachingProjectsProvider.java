/*
 * Restricts the default attaching-projects provider so that only manually reshared usages count as
 * links. skipUsage asks the source project's usage manager to convert the usage into attachment
 * data, and skips any usage that is not reshared or is reshared automatically.
 */
package com.quadalin.ci.persistence.local.internal.attach;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.spi.decomposition.DefaultAttachingProjectsProvider;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManagerInternal;
import com.quadalin.ci.persistence.spi.decomposition.ManualReachabilityCalculator;

/**
 * Provider for getting manually reachable projects to attach.
 */
public class ManualAttachingProjectsProvider extends DefaultAttachingProjectsProvider {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean skipUsage(IProject srcProject, IProject tgtProject, AbstractProjectUsage usage) {
        // skip usages which are not manually reshared
        IProjectUsageManagerInternal usageManager = (IProjectUsageManagerInternal) srcProject.getService(IProjectUsageManager.class);
        ManualReachabilityCalculator.AttachmentData attachmentData = usageManager.convertToAttachmentData(usage);
        // For example, a usage that is reshared automatically returns true here, so reachability
        // never follows it.
        if (!attachmentData.isReshared() || attachmentData.isResharedAutomatically())
            return true;
        return false;
    }
}
