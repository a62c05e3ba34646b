/*
 * An EMF Resource that also reports whether it is actually loaded, and carries two settable flags:
 * proxy container and imported proxy container.
 */
package com.quadalin.ci.persistence.proxy.resource;

import org.eclipse.emf.ecore.resource.Resource;

public interface ProxySupporterResource extends Resource {
    
    public boolean isActuallyLoaded();
    
    public boolean isProxyContainer();
    public void setProxyContainer(boolean is_proxy_container);
    
    public boolean isImportedProxyContainer();
    public void setImportedProxyContainer(boolean is_imported_proxy_container);

}
