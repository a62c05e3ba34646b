/*
 * Lets an event carry the progress monitor that a listener reports on.
 */
package com.quadalin.ci.event;

import org.eclipse.core.runtime.IProgressMonitor;

public interface EventWithProgress {
    IProgressMonitor getProgressMonitor();
    void setProgressMonitor(IProgressMonitor progressMonitor);
}
