/*
 * Extends ProxyService with load, save and bulk operations on EMF resources that report progress
 * to a monitor. It also exposes the ResourceSet, ProxyDataManager and ProxyRegistry it works with.
 * Many operations share their names with ProxyDataManager, but the declared exceptions differ:
 * here saveAll and unloadAll declare none, while commit and rollback may throw IOException.
 */
package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.ProxyService;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface ProxyManager
    extends ProxyService {
    /**
     * load and save take no options and declare no IOException, unlike loadWithOptions and
     * saveWithOptions below.
     */
    void load( IProgressMonitor monitor, Resource resource );

    void save( IProgressMonitor monitor, Resource project);

    public void loadWithOptions( IProgressMonitor monitor, Resource resource, Map<?, ?> options ) throws IOException;

    public void saveWithOptions( IProgressMonitor monitor, Resource resource, Map<?, ?> options ) throws IOException;

    void loadAll( IProgressMonitor monitor ) throws IOException;

    void saveAll( IProgressMonitor monitor );

    void unloadAll( IProgressMonitor monitor );

    void refresh( IProgressMonitor monitor ) throws IOException;

    void updateAll( IProgressMonitor monitor ) throws IOException;

    void reloadAll( IProgressMonitor monitor ) throws IOException;

    void flush( IProgressMonitor monitor ) throws IOException;

    void compact( IProgressMonitor monitor ) throws IOException;

    void initialize();

    ResourceSet getResourceSet();

    public ProxyDataManager getProxyDataManager();

    void commit( IProgressMonitor monitor ) throws IOException;

    void rollback( IProgressMonitor monitor ) throws IOException;

    ProxyRegistry getRegistry();
}
