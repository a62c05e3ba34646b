package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.proxy.EObjectCleaner;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Cleaner used for objects of packages without a cleaner of their own. It unsets every changeable,
 * non-derived feature except the container reference, so the object takes over the values of the
 * object it replaces and keeps none of its own earlier ones.
 */
public class DefaultEObjectCleaner implements EObjectCleaner {

    @Override
    public boolean clean(final EObject eObject) {
        for (final EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
            if (!feature.isChangeable() || feature.isDerived()) {
                continue;
            }
            // The containment of the object itself is moved by the replacement, not here.
            if ((feature instanceof EReference) && ((EReference) feature).isContainer()) {
                continue;
            }
            if (eObject.eIsSet(feature)) {
                eObject.eUnset(feature);
            }
        }
        return true;
    }
}
