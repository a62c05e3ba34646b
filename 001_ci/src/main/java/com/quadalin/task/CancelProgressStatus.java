package com.quadalin.task;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Status that reports to no one; it only keeps whether it was canceled.
 */
public class CancelProgressStatus extends ProgressStatus {

    public CancelProgressStatus() {
        super(new NullProgressMonitor());
    }
}
