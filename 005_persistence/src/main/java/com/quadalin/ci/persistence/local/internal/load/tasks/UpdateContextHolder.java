package com.quadalin.ci.persistence.local.internal.load.tasks;

import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;

/**
 * Keeps the {@link ProjectUpdateContext} associated with a complex operation.
 */
public class UpdateContextHolder
{
    /**
     * Because the key is the class name, a complex operation holds at most one holder. The context
     * stored by ProjectLoader.update is the one VersionUpdateTask reads.
     */
    private static final String CONTEXT_KEY = UpdateContextHolder.class.getName();

    /**
     * Stays null until setContext is called. Callers then pass null on as the update context.
     */
    private ProjectUpdateContext context = null;

    /**
     * Get existing context holder associated with given {@link ComplexOperationContext}.
     * If it does not exist and create is true, a new holder is created.
     *
     * @param context to access
     * @param create  holder if not exist
     *
     * @return {@link UpdateContextHolder} associated with this context and null if it does not exist and create is false
     */
    public static UpdateContextHolder forContext(ComplexOperationContext context, boolean create)
    {
        // Returns null only when no holder is stored and create is false. With create true, a
        // holder is always returned.
        UpdateContextHolder updateContextHolder = (UpdateContextHolder)context.get(CONTEXT_KEY);
        if (updateContextHolder == null && create)
        {
            context.set(CONTEXT_KEY, updateContextHolder = new UpdateContextHolder());
        }
        return updateContextHolder;
    }

    /**
     * Method to set context.
     *
     * @param context to set
     */
    public void setContext(ProjectUpdateContext context)
    {
        this.context = context;
    }

    /**
     * @return {@link ProjectUpdateContext} value of context associated with this
     */
    public ProjectUpdateContext getContext()
    {
        return context;
    }

}
