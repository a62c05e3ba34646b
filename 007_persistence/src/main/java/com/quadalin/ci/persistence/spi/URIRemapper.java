package com.quadalin.ci.persistence.spi;

import org.eclipse.emf.common.util.URI;

/**
 * Maps project URIs in both directions; remapBack is meant to lead back to the URI that remap
 * started from.
 */
public interface URIRemapper {

	/**
	 * Get the remapped URI equivalent of the specified project URI.
	 * 
	 * @param projectURI to use to obtain a remapped version
	 * @return the remapped URI
	 */
	URI remap(URI projectURI);

	/**
	 * Get the backward remapped URI equivalent of the specified project URI
	 * 
	 * @param projectURI to use to obtain a backward remapped version
	 * @return new URI which components are modified from <code>projectURI</code>
	 *         such as should be remapped to the <code>projectURI</code>
	 */
	URI remapBack(URI projectURI);

}
