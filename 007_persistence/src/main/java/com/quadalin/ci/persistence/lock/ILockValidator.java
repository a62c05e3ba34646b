package com.quadalin.ci.persistence.lock;

import org.eclipse.emf.ecore.EObject;

/**
 * The lock validator allows to tell clients that they shall/not lock an object.
 * 
 */
public interface ILockValidator {

    /**
     * returns true if the object requires locking
     * 
     * @return
     */
    boolean isLockRequired(EObject object);

    /**
     * The default validator - if no other validator provides the information - always lock on changing an attribute value, a feature, or after deletion
     */
    public static final ILockValidator ALWAYS = new ILockValidator() {
        @Override
        public boolean isLockRequired(EObject object) {
            // The object is ignored, so under this default every object needs a lock, null
            // included.
            return true;
        }
    };
}
