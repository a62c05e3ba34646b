/*
 * A managed resource set whose object lookup can be extended by URIResolver instances kept in a
 * list. Lookup can be switched on and off, and it can be restricted by two kinds of barriers.
 * Resolve barriers are asked with the URI and the load-on-demand flag. Default-object barriers are
 * asked with the URI alone.
 */
package com.quadalin.ci.persistence.proxy.resource;

import com.quadalin.ci.persistence.proxy.URIResolver;
import com.quadalin.ci.persistence.spi.ManagedResourceSet;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public interface ResolvingResourceSet extends ManagedResourceSet {
    
    public void addURIResolver(int index, URIResolver resolver);
    public void addURIResolver(URIResolver resolver);
    public void removeURIResolver(URIResolver resolver);
    public List<URIResolver> getURIResolvers();

    /**
     * Helper method for single demand loading. 
     */
    public void demandLoadHelper(Resource resource);

    public void setEnabled(boolean enabled);
    public boolean isEnabled();

    public void addResolveBarrier(IResolveBarrier barrier);
    public void removeResolveBarrier(IResolveBarrier barrier);

    public void addDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier);
    public void removeDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier);
    
}
