/*
 * Adapts a DoubleThrowingTask to TaskUtil's runner interface so TaskExecutor can run it; runTask
 * calls execute and lets both declared exceptions propagate.
 */
package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.spi.util.TaskUtil;

import org.eclipse.core.runtime.IProgressMonitor;

class DoubleThrowingTaskRunner implements TaskUtil.TaskRunner {
    private final TaskExecutor.DoubleThrowingTask task;

    DoubleThrowingTaskRunner(TaskExecutor.DoubleThrowingTask task) {
        this.task = task;
    }
    
    @Override
    public void runTask(IProgressMonitor monitor) throws Exception {
        task.execute(monitor);
    }

}
