package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IProject;

import org.eclipse.emf.ecore.EObject;

/**
 * Resource specific EObject provider.
 */
public interface IEObjectProvider {

    /**
     * Returns object which has given ID in given resource.
     *
     * @param id element ID to get, can be <code>null</code>.
     * @param project project where the element is located
     * @return the object or <code>null</code> if can not be found.
     */
    EObject getObject(String id, IProject project);

}
