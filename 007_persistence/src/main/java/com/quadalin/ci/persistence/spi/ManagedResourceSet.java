package com.quadalin.ci.persistence.spi;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface ManagedResourceSet extends ResourceSet
{
	/**
	 * Lookup that bypasses the set's URI remapping.
	 */
	public Resource basicGetResource(URI uri, boolean loadOnDemand);
	
	/**
	 * set uri remapper so that resolution could be done
	 */
	public void setURIRemapper(URIRemapper uriRemapper);
	
	/**
	 * Returns whatever was last set through setURIRemapper.
	 */
	public URIRemapper getURIRemapper();
}
