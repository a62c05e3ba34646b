/*
 * Keeps one replaceable ProjectUpdateContext slot per complex operation context, stored under this
 * class's name, so all code using the same context finds the same holder.
 */
package com.quadalin.ci.persistence.detach.task;

import com.quadalin.ci.persistence.spi.ComplexOperationContext;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;

/**
 * Keeps the project update context in the current complex operation context.
 */
public class UpdateContextHolder {
    private static final String contextKey = UpdateContextHolder.class.getName();

    private ProjectUpdateContext updateContext = null;

    public static UpdateContextHolder getOrCreate(ComplexOperationContext context, boolean create) {
        UpdateContextHolder holder = (UpdateContextHolder) context.get(contextKey);
        // With create false, a missing holder yields null instead of a new one.
        if (holder == null && create) {
            context.set(contextKey, holder = new UpdateContextHolder());
        }
        return holder;
    }

    public void setUpdateContext(ProjectUpdateContext updateContext) {
        this.updateContext = updateContext;
    }

    public ProjectUpdateContext getUpdateContext() {
        return updateContext;
    }
}
