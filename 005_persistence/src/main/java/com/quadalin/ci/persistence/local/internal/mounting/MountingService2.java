/*
 * Project service interface with a single operation that attaches an EMF resource.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.resource.Resource;

public interface MountingService2
    extends IProjectService
{
    
    public void attachResource(Resource resource);
    
}
