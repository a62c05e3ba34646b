/*
 * Interceptor run on a transactional project before commit. It asks ProjectMountManager to unmount
 * before saving, inside a progress task.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.spi.transactional.ITransactionalProjectInternal;

import org.eclipse.core.runtime.IProgressMonitor;

class PreCommitInterceptor implements ITransactionalProjectInternal.ITransactionalProjectIterceptor {
    final ProjectMountManager mountManager;

    PreCommitInterceptor(ProjectMountManager manager) {
        this.mountManager = manager;
    }

    @Override
    public void intercept(ITransactionalProjectInternal project, IProgressMonitor monitor) {
        try {
            monitor.beginTask("Handling mount points on pre-commit...", 1000);
            mountManager.unmountBeforeSave();
        } finally {
            monitor.done();
        }
    }
}
