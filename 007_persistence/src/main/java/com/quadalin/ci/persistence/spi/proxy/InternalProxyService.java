package com.quadalin.ci.persistence.spi.proxy;

import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An extension of the {@link ProxyService} interface with some added methods
 * that should only be accessed internally.
 * 
 */
public interface InternalProxyService extends ProxyService, DependenciesCustomizerSupport, PackageURIRemapperSupport {

    /**
     * Add the given objects as proxies, i.e. map every given object into a
     * proxy. The implementor object should be responsible of providing
     * backwards mapping as well.
     * 
     * @param newProxies
     */
    void addProxies(Collection<? extends EObject> newProxies);

    /**
     * Add the given orphaned objects as proxies. Such objects are given
     * specialized treatment in order to preserve them (somehow). The object
     * needs to be sure to only call this for real orphaned objects.
     * 
     * @param orphanedProxies
     */
    void addOrphanedProxies(Collection<? extends EObject> orphanedProxies);

    /**
     * Removes the given objects from the internal data structures in the
     * managing object. Also calls {@link #removeProxyRelatedChanges()}, which
     * fixes the outgoing references of the object.
     * 
     * @param proxiesToRemove
     */
    void removeProxies(Collection<? extends EObject> proxiesToRemove);

    /**
     * Removes the given object as proxy from the internal data structures. This
     * should not necessarily be called when the proxied objects fully
     * disappears (and "removeProxies" methods should be called instead).
     * Basically this should be used to remove deleted elements from proxies and
     * similar contexts.
     * 
     * @param element
     */
    void remove(EObject element);

    /**
     * Indicates that the orphan proxies need to be recalculated. This is run
     * mainly when a resource is removed, as at that point, the old orphan
     * proxies are contained in the resource and cannot yet be reached. This
     * makes sure that they are removed from the orphan proxies structure.
     */
    void fixOrphanProxies();

    /**
     * @return the {@link IProjectServiceDescriptor} for this class.
     */
    IProjectServiceDescriptor getProjectServiceDescriptor();

    /**
     * Ensures access to the internal proxy objects' container.
     * 
     * @return the {@link ProxyDataManager} connected to this service.
     */
    ProxyDataManager getProxyDataManager();

    /**
     * Indicates that the old object should be replaced with the new one in the
     * {@link ProxyObjectsContainer} structure. This method is only needed when
     * proxy objects are actually removed during saving of a unit and they need
     * to be replaced in the proxy mappings.
     * 
     * @param oldProxy
     * @param newProxy
     */
    void replace(EObject oldProxy, EObject newProxy);

    /**
     * Indicates that the proxies should remove themselves from all changes
     * (dependants and dependencies). THIS SHOULD BE CALLED AND RUN ONLY BEFORE
     * THE SAVE PROCESS STARTS.
     */
    void removeProxyRelatedChanges();

    /**
     * Informs this service that the given {@link Resource} has been unloaded.
     * When this service unloads a resource internally, it calls this and then
     * tells the {@link ProxyService} to calculate the {@link Change Changes}
     * correctly.
     * 
     * @param resource
     */
    void resourceUnloaded(Resource resource);

}
