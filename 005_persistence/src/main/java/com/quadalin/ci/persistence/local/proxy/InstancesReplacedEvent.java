/*
 * Batch form of the replacement event. The map goes from each replaced object to its replacement
 * and is stored and returned as the same reference.
 */
package com.quadalin.ci.persistence.local.proxy;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public class InstancesReplacedEvent
    extends InstanceManagerServiceEvent
{
    private Map<EObject, EObject> replaceMap;

    public InstancesReplacedEvent(InstanceManagerService source,
        Map<EObject, EObject> replaceMap)
    {
        super(source);
        this.replaceMap = replaceMap;
    }

    public Map<EObject, EObject> getReplaceMap()
    {
        return replaceMap;
    }
}
