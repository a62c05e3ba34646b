/*
 * Pairs an EMF object with a string key; the constructor stores both and the getters return them
 * unchanged.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import org.eclipse.emf.ecore.EObject;

public class ObjectWithKey
{
    EObject object;
    String key;
    
    public ObjectWithKey(EObject object, String key)
    {
        super();
        this.object = object;
        this.key = key;
    }

    public EObject getObject()
    {
        return object;
    }

    public String getKey()
    {
        return key;
    }
}
