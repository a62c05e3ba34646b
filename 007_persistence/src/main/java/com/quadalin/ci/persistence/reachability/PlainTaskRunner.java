/*
 * Adapts a plain TaskUtil.Task to TaskUtil's runner interface; runTask passes the monitor to
 * execute and lets any exception propagate to TaskExecutor.
 */
package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.spi.util.TaskUtil;

import org.eclipse.core.runtime.IProgressMonitor;

class PlainTaskRunner implements TaskUtil.TaskRunner {
    
    private final TaskUtil.Task task;

    PlainTaskRunner(TaskUtil.Task task) {
        this.task = task;
    }

    @Override
    public void runTask(IProgressMonitor monitor) throws Exception {
        task.execute(monitor);
    }

}
