package com.quadalin.ci.persistence.relocate;

import org.eclipse.emf.ecore.EObject;

/**
 * Resource specific object identity provider.
 */
public interface IEObjectIDProvider {

    /**
     * Returns object ID in given resource.
     *
     * @param object the object which ID should be get, can be <code>null</code>.
     * @return the id string or <code>null</code> if can not be defined.
     */
    String getID(EObject object);

}
