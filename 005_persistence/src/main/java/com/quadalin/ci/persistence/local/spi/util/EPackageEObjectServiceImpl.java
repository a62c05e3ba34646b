/*
 * Keeps a per-project map from EPackage to EObjectService. Registering null for a package removes
 * its entry. A lookup for an unregistered package falls back to one DefaultEObjectService that all
 * instances share.
 */
package com.quadalin.ci.persistence.local.spi.util;

import com.quadalin.ci.persistence.IProject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EPackage;

/**
 * EPackage based implementation for EObjectService
 */
public class EPackageEObjectServiceImpl implements EPackageEObjectService
{
    /**
     * Static and stateless, so a single default instance serves every project.
     */
    private static final EObjectService defaultEObjectService = new DefaultEObjectService();

    /**
     * Holds only explicit registrations; the default service is never stored here.
     */
    private Map<EPackage, EObjectService> eObjectServiceMap = new HashMap<EPackage, EObjectService>();

    private IProject project;

    public EPackageEObjectServiceImpl(IProject project)
    {
        super();
        this.project = project;
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public void setEObjectService(EPackage ePackage, EObjectService eObjectService) throws IllegalArgumentException
    {
        // A null package is rejected here, while a null service means unregister.
        if (ePackage == null)
        {
            throw new IllegalArgumentException("EPackage must be specified");
        }
        if (eObjectService != null)
        {
            eObjectServiceMap.put(ePackage, eObjectService);
        }
        else
        {
            eObjectServiceMap.remove(ePackage);
        }
    }

    @Override
    public EObjectService getEObjectService(EPackage ePackage)
    {
        // A null or unregistered package makes get return null, which selects the default service,
        // so this method never returns null.
        EObjectService eObjectService = eObjectServiceMap.get(ePackage);
        if (eObjectService == null)
        {
            // return default EObjectService
            eObjectService = defaultEObjectService;
        }
        return eObjectService;
    }

}
