package com.quadalin.ci.persistence.local.proxy;

public class InstanceManagerServiceLifecycleEvent
    extends InstanceManagerServiceEvent
{
    private final Type type;

    /**
     * Types of pre, post and failed event during the restore and reload of
     * resources.
     */
    public enum Type
    {
        /**
         * The restore and prepare phases each have a pre, post and failed variant.
         */
        PRE_RESTORE, POST_RESTORE, FAILED_RESTORE, PRE_PREPARE, POST_PREPARE, FAILED_PREPARE
    }

    public InstanceManagerServiceLifecycleEvent(InstanceManagerService source,
        Type type)
    {
        super(source);
        // A type is required. Rejecting null here guarantees getType never returns null.
        if(type == null)
        {
            throw new IllegalArgumentException("Unspecified type");
        }
        this.type = type;
    }

    /**
     * @return the event type
     */
    public Type getType()
    {
        return this.type;
    }
}
