/*
 * Maps each EPackage to the EObjectService registered for it and returns one shared default
 * service for any package without an entry. It also holds the project passed in at construction.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EPackage;

/**
 * Keeps the {@link EObjectService} registered for each {@link EPackage}, falling back to a default service
 * for packages without one.
 * 
 */
public class EPackageEObjectServiceImpl implements EPackageEObjectService
{

	/**
	 * Static, so every instance of this class and every unregistered package across all projects
	 * gets the same default service object.
	 */
	private final static EObjectService defaultEObjectService = new DefaultEObjectService();
	
	private Map<EPackage, EObjectService> eObjectServiceMap = new HashMap<EPackage, EObjectService>();
	private IProject project;
	
	public EPackageEObjectServiceImpl(IProject project) {
		this.project = project;
	}
	
	
	@Override
	public void setEObjectService(EPackage ep, EObjectService service) {
		if (ep == null)
			throw new IllegalArgumentException("EPackage must be specified");
		
		// A null service removes the package's entry, so later lookups for that package fall back
		// to the default.
		if (service != null)
		{
			eObjectServiceMap.put(ep, service);
		}
		else
		{
			eObjectServiceMap.remove(ep);
		}
	}
	
	@Override
	public EObjectService getEObjectService(EPackage ep) {
		EObjectService service = eObjectServiceMap.get(ep);
		if (service == null)
		{
			service = defaultEObjectService;
		}
		
		return service; 
	}
	
	@Override
	public IProject getProject() {
		return project;
	}
}
