/*
 * Value holder naming one slot of an EMF reference: the owning object, the EReference, a position
 * and the object stored there. MountingCoordinator and its listener pass these around keyed by
 * ProjectKey.
 */
package com.quadalin.ci.persistence.access.load;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ReferenceEntry {
    private EObject owner;
    private EReference reference;
    private int index;
    private EObject value;

    public ReferenceEntry(EObject owner, EReference reference, int index, EObject value) {
        this.owner = owner;
        this.reference = reference;
        this.index = index;
        this.value = value;
    }

    public EObject getOwner() {
        return owner;
    }

    public EReference getReference() {
        return reference;
    }

    public int getIndex() {
        return index;
    }

    public EObject getValue() {
        return value;
    }
}
