/*
 * Adapts a ThrowingTask to TaskUtil's runner interface so TaskExecutor can run it; runTask passes
 * the monitor to execute and lets its declared exception propagate.
 */
package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.spi.util.TaskUtil;

import org.eclipse.core.runtime.IProgressMonitor;

class ThrowingTaskRunner implements TaskUtil.TaskRunner {
    private final TaskExecutor.ThrowingTask task;
    
    ThrowingTaskRunner(TaskExecutor.ThrowingTask task) {
        this.task = task;
    }
    
    @Override
    public void runTask(IProgressMonitor monitor) throws Exception {
        task.execute(monitor);
    }
}
