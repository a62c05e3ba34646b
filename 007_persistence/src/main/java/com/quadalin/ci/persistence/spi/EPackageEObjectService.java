package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.EPackage;

/**
 * Service for finding proper EObjectService for EPackage 
 * 
 *
 */
public interface EPackageEObjectService extends IProjectService {

	/**
	 * Sets the service for a package
	 * 
	 * @param ePackage package for which service is registered
	 * @param service service implementation
	 */
	public void setEObjectService(EPackage ePackage, EObjectService service);

	/**
	 * Get EObjectService for a package
	 * 
	 * @param ePackage
	 */
	public EObjectService getEObjectService(EPackage ePackage);
}
