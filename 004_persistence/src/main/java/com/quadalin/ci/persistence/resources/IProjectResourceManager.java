package com.quadalin.ci.persistence.resources;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/** * Interface implemented by project persistence solutions to provide persistence for additional project features. */
public interface IProjectResourceManager {

    /** * Returns the resource names known to this resource manager. 
	 * * @return list of resource names, never <code>null</code>. */
	Collection<String> getResourceNames();

	/** * Accesses a resource with a given name. <p> Resource may be inexistent, unloaded or a 
	  * proxy object. User has to unload or resolve resource manually if necessary. 
	  * * @param name resource name, may not be 
	  * <code>null</code> 
	  * * @param create if <tt>true</tt>, creates a resource if it does not exist, otherwise returns 
	  * <tt>null</tt> for non-existent resources of unknown type. If <tt>false</tt>, creates 
	  * a proxy resource for non-existent resources of unknown type. * @return resource (may be <tt>null</tt>) 
	 * @see org.eclipse.emf.ecore.resource.ResourceSet#getResource(org.eclipse.emf.common.util.URI, boolean) 
	  */
	Resource getResource(String name, boolean create);

	/** * Creates a new resource with the given name in the resource manager. 
	 * * @param name the resource name, must not be <tt>null</tt>. 
	 * * @return the created resource, never <tt>null</tt> */
	Resource createResource(String name);

	/** * Returns whether the specified resource is accessible. 
	 * * @param name the resources name, must not be <tt>null</tt>. * @return true when the resource is accessible. */
	boolean resourceExists(String name);

	/** * Returns resource set associated with this resource manager. * @return resource set, never <tt>null</tt> */
	@Nonnull
	ResourceSet getResourceSet();
}
