package com.quadalin.task;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Status of a part of the parent's task: its whole maximum stands for the given ticks of the parent.
 */
public class SubProgressStatus extends ProgressStatus {

    public SubProgressStatus(ProgressStatus parent, int ticks) {
        this(parent, ticks, false);
    }

    public SubProgressStatus(ProgressStatus parent, int ticks, boolean suppressSubtaskLabel) {
        super(new SubProgressMonitor(parent, ticks,
                suppressSubtaskLabel ? SubProgressMonitor.SUPPRESS_SUBTASK_LABEL : 0));
    }
}
