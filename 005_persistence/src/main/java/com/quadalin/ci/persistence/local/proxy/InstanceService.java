package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Single-instance lookup by URI. Callers must handle a null result for unknown URIs.
 */
public interface InstanceService
    extends IProjectService
{
    /**
     * Gets instance buy URI.
     * 
     * @param uri
     *            URI used to identify instance. See {@link EObject#eResource()}
     * @return instance having uri or null if instance does not exist
     */
    EObject getEObject(URI uri);
}
