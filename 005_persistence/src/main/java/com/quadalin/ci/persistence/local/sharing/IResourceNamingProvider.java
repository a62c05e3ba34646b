package com.quadalin.ci.persistence.local.sharing;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Resource naming provider interface.
 *
 */
public interface IResourceNamingProvider {

    /**
     * Resource is now shared under given object.
     * After this call resource must be paired with correct shared resource.
     * @param res resource to be shared
     * @param sharedObject shared object in given resource
     * @return new name for given resource
     */
    String getResourceNameShared(Resource res, EObject sharedObject);

    /**
     * Resource is now unshared, object was a shared object of that resource.
     * @param res resource that was shared
     * @param sharedObject object that was shared in given resource
     * @return new name for given resource
     */
    String getResourceNameUnshared(Resource res, EObject sharedObject);

    /**
     * Return true if resource can be deleted.
     * @param res resource
     * @return true if resource can be deleted false otherwise
     */
    boolean canEmptyResourceBeDeleted(Resource res);
    
}
