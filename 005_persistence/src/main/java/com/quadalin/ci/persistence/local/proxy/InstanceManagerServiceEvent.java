/*
 * Base event carrying the InstanceManagerService that raised it and an optional progress monitor.
 * The monitor is not set by the constructor, so getProgressMonitor returns null until
 * setProgressMonitor is called.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.event.EventWithProgress;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class InstanceManagerServiceEvent
    implements EventWithProgress
{
    protected InstanceManagerService source;
    private IProgressMonitor monitor;

    /**
     * The source is stored as given, with no null check.
     */
    public InstanceManagerServiceEvent(InstanceManagerService source)
    {
        this.source = source;
    }

    /**
     * @return the monitor
     */
    public IProgressMonitor getProgressMonitor()
    {
        return monitor;
    }

    /**
     * Sets the monitor to specified value.
     * 
     * @param monitor
     *            the monitor
     */
    public void setProgressMonitor(IProgressMonitor monitor)
    {
        this.monitor = monitor;
    }

    /**
     * @return the source
     */
    public InstanceManagerService getSource()
    {
        return this.source;
    }
}
