package com.quadalin.ci.persistence.spi;

/**
 * Provides direct access to stored resources.
 *
 */
public interface DirectResourcePersistence extends IResourcePersistence 
{

	/**
	 * Returns stream handle for direct data access to the resource with the given URI.
	 * 
	 * @param uri string containing the URI
	 * @return stream handle that allows to read data
	 */
	DirectStreamHandle getResourceAsDirectStreamHandle(String uri);
}
