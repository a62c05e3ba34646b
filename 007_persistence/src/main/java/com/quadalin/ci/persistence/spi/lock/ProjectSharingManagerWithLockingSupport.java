/*
 * Adds decomposition-lock checks to project-level sharing hooks. Share, unshare and share-update
 * skip the check for resources whose section belongs to something, which this class treats as
 * personal. The resharing hooks skip automatic project usages; reshare also skips the initial
 * reshare, and unreshare also skips usages that are reshared automatically. The resharing hooks
 * begin and close a 1000-unit task on a non-null monitor but report no work in between.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.internal.ProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ResharingType;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ProjectSharingManagerWithLockingSupport extends ProjectSharingManager
{
    public ProjectSharingManagerWithLockingSupport(AbstractProject project, ServiceBusSupport source)
    {
        super(project, source);
    }

    @Override
    protected void interceptShare(@Nonnull Share share, @CheckForNull IProgressMonitor monitor)
    {
        // Personal resources are shared without the project's decomposition lock.
        if (!isPersonalResource(share.getResource()))
        {
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
        }
    }

    @Override
    protected void interceptUnhare(@Nonnull URI sharedResourceUri, @CheckForNull IProgressMonitor monitor)
    {
        if (!isPersonalResource(sharedResourceUri))
        {
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
        }
    }

    @Override
    protected void interceptUpdateShare(@Nonnull URI sharedResourceUri,
                                        @Nonnull Map<String, String> newProperties,
                                        @CheckForNull IProgressMonitor monitor)
    {
        if (!isPersonalResource(sharedResourceUri))
        {
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
        }
    }

    @Override
    protected void interceptReshare(ProjectUsage projectUsage, boolean initialReshare, IProgressMonitor monitor)
    {
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1000);
            if (!projectUsage.isAutomatic())
            {
                // The first reshare of a usage is exempt; only later reshares of manual usages
                // need the lock.
                if (!initialReshare)
                {
                    DecompositionLockHelper.checkDecompositionLock(getProject(), true);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    @Override
    protected void interceptUnreshare(ProjectUsage projectUsage, IProgressMonitor monitor)
    {
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1000);
            // Both conditions must hold, so a manual usage that is reshared automatically passes
            // without a check.
            if (!projectUsage.isAutomatic() && !projectUsage.isResharedAutomatically())
            {
                DecompositionLockHelper.checkDecompositionLock(getProject(), true);
            }
        }
        finally
        {
            monitor.done();
        }
    }

    @Override
    protected void interceptSetResharingType(ProjectUsage usage, ResharingType resharing,
													@CheckForNull IProgressMonitor monitor)
    {
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1000);
            // Any change of resharing type on a manual usage needs the lock, whatever the new type
            // is.
            if (!usage.isAutomatic())
            {
                DecompositionLockHelper.checkDecompositionLock(getProject(), true);
            }
        }
        finally
        {
            monitor.done();
        }
    }


    private boolean isPersonalResource(URI resourceURI)
    {
        // A resource is personal when its section's getBelongsTo is non-null. The findSection
        // result is used without a null check, so it must find a section for every URI passed
        // here.
        if (findSection(resourceURI).getBelongsTo() != null)
        {
            return true;
        }
        return false;
    }
}
