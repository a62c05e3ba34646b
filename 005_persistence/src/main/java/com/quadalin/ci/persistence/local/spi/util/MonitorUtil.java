package com.quadalin.ci.persistence.local.spi.util;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Utility methods around progress monitors.
 *
 */
public class MonitorUtil
{
    /**
     * Converts nullable monitor to nonnull by providing an empty implementation.
     *
     * @param monitor optional monitor. It can be null.
     * @return non null monitor
     */
    @Nonnull
    public static IProgressMonitor getNonNullMonitor(@CheckForNull IProgressMonitor monitor)
    {
        // A null monitor is replaced by a new NullProgressMonitor on each call, so callers can
        // report progress and check cancellation without null checks.
        return monitor == null ? new NullProgressMonitor() : monitor;
    }

}
