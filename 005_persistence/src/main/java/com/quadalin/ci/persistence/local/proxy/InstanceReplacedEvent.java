/*
 * Event reporting that one object instance was replaced by another. It holds both objects as
 * passed, with no null checks, and the progress monitor comes from the base class.
 */
package com.quadalin.ci.persistence.local.proxy;

import org.eclipse.emf.ecore.EObject;

public class InstanceReplacedEvent
    extends InstanceManagerServiceEvent
{
    private EObject replaced;
    private EObject replacedWith;

    public InstanceReplacedEvent(InstanceManagerService source,
        EObject replaced, EObject replacedWith)
    {
        super(source);
        this.replaced = replaced;
        this.replacedWith = replacedWith;
    }

    public EObject getReplaced()
    {
        return replaced;
    }

    public EObject getReplacedWith()
    {
        return replacedWith;
    }
}
