/*
 * Cuts an EMF object loose from its container and clears the eProperties holder that EObjectImpl
 * keeps privately. clean returns true only when the object is an EObjectImpl and both steps
 * finish. For other EObject types it returns false, and a failed reflective lookup or write is
 * logged and also gives false.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.local.proxy.EObjectCleaner;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class EObjectDetacher implements EObjectCleaner {
    private final static Logger logger = Logger.getLogger(EObjectDetacher.class);

    @Override
    public boolean clean(EObject eObject) {
        if (eObject instanceof EObjectImpl) {
            try {
                // Detach the object from its container.
                InternalEObject internalEObject = (InternalEObject) eObject;
                if (internalEObject.eInternalContainer() != null) {
                    // The container's side is updated first, and then the object's own container
                    // pointer and feature ID are cleared, so both sides agree afterwards.
                    internalEObject.eBasicRemoveFromContainer(null);
                    internalEObject.eBasicSetContainer(null, 0, null);
                }
                // Clear the private eProperties field of EObjectImpl through reflection.
                Field fldEproperties = EObjectImpl.class.getDeclaredField("eProperties");
                fldEproperties.setAccessible(true);
                fldEproperties.set(eObject, null);
                return true;
            } catch (NoSuchFieldException e) {
                logger.error(e);
            } catch (IllegalAccessException e) {
                logger.error(e);
            }
        }
        return false;
    }
}
