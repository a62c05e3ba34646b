/*
 * EMF URI handler that can also return the ResourceInfo describing a given URI.
 */
package com.quadalin.ci.persistence.spi;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;

public interface IProjectResourceURIHandler extends URIHandler
{
    public ResourceInfo getResourceInfo(URI uri);
    
}
