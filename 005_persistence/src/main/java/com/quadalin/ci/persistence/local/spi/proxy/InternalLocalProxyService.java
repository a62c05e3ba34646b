package com.quadalin.ci.persistence.local.spi.proxy;

import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizerSupport;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.spi.proxy.PackageURIRemapperSupport;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A single object serves as both the generic and the local proxy service. It also registers
 * dependency customizers and package URI remappers.
 */
public interface InternalLocalProxyService extends InternalProxyService, LocalProxyService,
        DependenciesCustomizerSupport, PackageURIRemapperSupport
{
    /**
     * Resolve any possible orphan fake elements in proxy data manager.
     * Usually they should be gone during proxy data manager save, however if that's not the case (resave of mounted
     * project) the orphans can be removed explicitly using this method.
     */
    public void fixOrphanProxies();

    public IProjectServiceDescriptor getProjectServiceDescriptor();

    public ProxyDataManager getProxyDataManager();

    /**
     * Takes the controlled element first and its snapshot second.
     */
    public void replace( EObject controlledElement, EObject snapshot );

    public void removeProxyRelatedChanges();

    /**
     * Receives each resource that has been unloaded.
     */
    public void resourceUnloaded( Resource resource );

}
