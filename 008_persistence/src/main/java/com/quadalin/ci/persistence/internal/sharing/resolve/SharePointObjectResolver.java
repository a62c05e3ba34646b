package com.quadalin.ci.persistence.internal.sharing.resolve;

import com.quadalin.ci.persistence.IProject;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Resolves the object of a share point together with the objects it contains.
 */
public class SharePointObjectResolver {

    private static final Logger LOGGER = Logger.getLogger(SharePointObjectResolver.class);

    private SharePointObjectResolver() {
    }

    /**
     * Resolves the shared object in the resource set and walks its contents, so proxies of
     * contained objects are resolved too. An object that stays a proxy is logged and returned as
     * it is.
     *
     * @param project the project that shares the object
     * @param resourceSet the resource set to resolve in
     * @param sharedObject the object of a share point, may be null
     * @return the resolved object, or null for a null object
     */
    public static EObject resolve(IProject project, ResourceSet resourceSet, EObject sharedObject) {
        if (sharedObject == null) {
            return null;
        }
        EObject resolved = sharedObject.eIsProxy() ? EcoreUtil.resolve(sharedObject, resourceSet) : sharedObject;
        if (resolved.eIsProxy()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Shared object " + EcoreUtil.getURI(resolved) + " of project " + project + " can not be resolved");
            }
            return resolved;
        }
        // Passing true resolves containment proxies while walking the contents.
        for (TreeIterator<EObject> contents = EcoreUtil.getAllContents(resolved, true); contents.hasNext();) {
            EObject content = contents.next();
            if (content.eIsProxy()) {
                contents.prune();
            }
        }
        return resolved;
    }
}
