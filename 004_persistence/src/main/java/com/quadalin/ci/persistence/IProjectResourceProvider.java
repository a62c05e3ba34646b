package com.quadalin.ci.persistence;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * An element, which, when asked, will offer the {@link IProject} of a resource back.
 *
 */
public interface IProjectResourceProvider {

    /**
     * Counterpart of EObjectProjectProvider, taking an EMF Resource instead of an EObject.
     */
    IProject getProject(Resource resource);
}
