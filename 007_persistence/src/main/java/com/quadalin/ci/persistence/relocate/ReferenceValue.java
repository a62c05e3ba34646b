/*
 * Pairs a source object and one of its references with a growing list of target objects, as
 * collected for the set of unresolvable references handed to the relocate callback. Identity rests
 * only on the object and the reference, so two instances with different target lists still compare
 * equal and collapse to one entry in a hash set.
 */
package com.quadalin.ci.persistence.relocate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Holds one to many association.
 */
public class ReferenceValue {

    private final EObject object;

    private final EReference reference;

    /**
     * Not part of equals or hashCode, so targets can be added after the instance is put in a set
     * without changing its hash.
     */
    private final List<EObject> values = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param object the source object
     * @param reference the feature
     */
    public ReferenceValue(EObject object, EReference reference) {
        this.object = object;
        this.reference = reference;
    }

    /**
     * @return the object
     */
    public EObject getObject() {
        return object;
    }

    /**
     * @return the feature
     */
    public EReference getReference() {
        return reference;
    }

    /**
     * @return the list of target object.
     */
    public List<EObject> getValues() {
        // Returns the live internal list, so callers add targets through it.
        return values;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null part contributes 0: with both parts null the result is 31 * (31 * 1 + 0) + 0 =
        // 961.
        result = prime * result + ((object == null) ? 0 : object.hashCode());
        result = prime * result + ((reference == null) ? 0 : reference.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ReferenceValue)) {
            return false;
        }
        ReferenceValue other = (ReferenceValue) obj;
        if (object == null) {
            if (other.object != null) {
                return false;
            }
        } else if (!object.equals(other.object)) {
            return false;
        }
        if (reference == null) {
            if (other.reference != null) {
                return false;
            }
        } else if (!reference.equals(other.reference)) {
            return false;
        }
        return true;
    }

}
