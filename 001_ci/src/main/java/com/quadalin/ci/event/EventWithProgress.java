package com.quadalin.ci.event;

import com.quadalin.task.ProgressStatus;

/**
 * Before each listener is called, fireEvent sets a new sub-monitor for that listener's share of
 * the work.
 */
public interface EventWithProgress {
    ProgressStatus getProgressMonitor();
    void setProgressMonitor(ProgressStatus progressMonitor);
}
