/*
 * Project service that assigns to each EPackage the EObjectService used for objects of that
 * package.
 */
package com.quadalin.ci.persistence.local.spi.util;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.EPackage;

public interface EPackageEObjectService extends IProjectService
{

    void setEObjectService(EPackage ePackage, EObjectService eObjectService);

    EObjectService getEObjectService(EPackage ePackage);

}
