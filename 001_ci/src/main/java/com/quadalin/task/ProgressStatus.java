package com.quadalin.task;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;

/**
 * Progress of a task as a current value against a maximum. It is an {@link IProgressMonitor} over
 * the monitor it wraps, so the work reported through either interface reaches that monitor.
 */
public class ProgressStatus extends ProgressMonitorWrapper {
    private long max;
    private double current;

    public ProgressStatus(IProgressMonitor monitor) {
        super(monitor);
    }

    /**
     * Begins the task with the given maximum; the current value starts at zero.
     */
    public void init(String name, long max) {
        this.max = max;
        this.current = 0;
        super.beginTask(name == null ? "" : name, (int) Math.min(max, Integer.MAX_VALUE));
    }

    /**
     * Reports the work done up to the given value; a value below the current one reports nothing.
     */
    public void setCurrent(long current) {
        if (current > this.current) {
            internalWorked(current - this.current);
        }
    }

    public long getMax() {
        return max;
    }

    @Override
    public void beginTask(String name, int totalWork) {
        init(name, totalWork);
    }

    @Override
    public void internalWorked(double work) {
        current += work;
        super.internalWorked(work);
    }

    @Override
    public void worked(int work) {
        internalWorked(work);
    }

    /**
     * Reports the rest of the work up to the maximum, then ends the task.
     */
    @Override
    public void done() {
        setCurrent(max);
        super.done();
    }
}
