/*
 * Holds where a mount point object is placed: the owning object and the containment reference
 * under it. Both values are stored as given, null included, and are only read back through the
 * getters.
 */
package com.quadalin.ci.persistence.mounting;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Element being a destination location for placing a mount point object.
 *
 */
public class MountLocation {

    private EObject object;
    
    private EReference containmentReference;
    
    public MountLocation(EObject object, EReference containmentReference) {
        this.object = object;
        this.containmentReference = containmentReference;
    }
    
    public EObject getObject() {
        return object;
    }
    
    public EReference getContainmentReference() {
        return containmentReference;
    }
    
}
