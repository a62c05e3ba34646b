/*
 * Sub-monitor that records whether a listener started reporting and whether it reached the end.
 * fireEvent uses this to tell how much of that listener's share is still owed.
 */
package com.quadalin.ci.event;

import com.quadalin.task.ProgressStatus;
import com.quadalin.task.SubProgressStatus;

import javax.annotation.CheckForNull;

class EventSubProgressMonitor extends SubProgressStatus {
    private boolean done = false;
    private boolean begin = false;

    public EventSubProgressMonitor(ProgressStatus monitor, int ticks) {
        super(monitor, ticks);
    }

    public EventSubProgressMonitor(ProgressStatus monitor, int ticks, boolean suppressSubtaskLabel) {
        super(monitor, ticks, suppressSubtaskLabel);
    }

    @Override
    public void init(@CheckForNull String name, long totalWork) {
        // Calling init marks that the listener began its own progress.
        begin = true;
        super.init(name, totalWork);
    }

    @Override
    public void setCurrent(long current) {
        // Reaching or passing the maximum from getMax counts as finished.
        if (current >= getMax()) {
            done = true;
        }
        super.setCurrent(current);
    }

    boolean isDone() {
        return done;
    }

    boolean isBegin() {
        return begin;
    }
}
