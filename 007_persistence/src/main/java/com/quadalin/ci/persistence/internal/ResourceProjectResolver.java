package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * This class is used to resolve resources to IProject instances. It uses a service based approach
 * to resource to project resolution.
 * 
 */
public class ResourceProjectResolver {

	/**
	 * Null results are cached too, because the check uses containsKey, so a resource without a
	 * project is not looked up again. Entries are never removed.
	 */
	private Map<Resource, IProject> projectCache = new HashMap<Resource, IProject>();
	
	/**
	 * The provider is looked up once, when the resolver is created.
	 */
	IProjectResourceProvider resourceProvider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);

	/**
	 * Returns a project for given resource.
	 * 
	 * @param resource given resource
	 * @return project of the given resource or null
	 */
	public IProject getProject(Resource resource)
	{
	    if (projectCache.containsKey(resource))
	    {
	        return projectCache.get(resource);
	    }
	    
	    IProject project = resourceProvider.getProject(resource);
	    projectCache.put(resource, project);
	    
	    return project;
	}

}
