package com.quadalin.ci.persistence.spi;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Gives client code access to the superclass resource lookup of a resource set.
 * 
 */
public interface IExtendedResourceSet
{
	/**
	 * Returns the {@link Resource} for the specified {@link URI} using the superclass lookup.
	 * 
	 * @param uri the given URI
	 * @param loadOnDemand whether resource should be loaded if not already loaded
	 * @return the associated resource.
	 */
	public Resource superGetResource(URI uri, boolean loadOnDemand);
}
