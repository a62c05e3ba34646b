package com.quadalin.ci.persistence.spi;

import org.eclipse.emf.common.util.URI;

/**
 * Interface for  mapping ResourceURIs to names and vice versa.
 */
public interface IResourceUriMapper
{
	/**
	 * Maps a resource URI to its info; the other methods map names back to URIs.
	 */
	public abstract ResourceInfo getResourceInfo(URI resourceUri);
	
	public abstract URI getResourceURI(String namespace, String name);
	
    public abstract URI getPersonalResourceURI(String namespace, String name, String branch);
	
}
