/*
 * Declares the operations of a proxy data manager on EMF resources, adding them to value filtering
 * and dependency customizing from its parent interfaces. Operations that take a monitor work on
 * one resource with an options map or on all resources at once, and the load, save and bulk ones
 * declare IOException. Calls without a monitor change the dirty, tracked, attached, read-only and
 * released state of a single resource. A registry is supplied through setRegistry.
 */
package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.ValueFilterSupport;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizerSupport;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Defines an abstraction of proxy data manager.
 */
public interface ProxyDataManager
    extends ValueFilterSupport, DependenciesCustomizerSupport {

    void loadResource( IProgressMonitor monitor, Resource resource, Map<?, ?> optionsByHints ) throws IOException;

    void saveResource( IProgressMonitor monitor, Resource resource, Map<?, ?> optionsByHints ) throws IOException;

    void loadAll( IProgressMonitor monitor ) throws IOException;

    void saveAll( IProgressMonitor monitor ) throws IOException;

    void unloadAll(IProgressMonitor monitor) throws IOException;

    void refresh( IProgressMonitor monitor ) throws IOException;

    void updateAll( IProgressMonitor monitor ) throws IOException;

    void reloadAll( IProgressMonitor monitor ) throws IOException;

    void flush( IProgressMonitor monitor ) throws IOException;

    void compact( IProgressMonitor monitor ) throws IOException;

    void load( Resource resource ) throws IOException;

    void unload( Resource resource );

    void markDirty(Resource resource);

    void markClean(Resource resource);

    void detach(Resource resource);

    void attach(Resource resource);

    void setTracked(Resource pr, boolean tracked);

    void release(Resource pr);

    void setReadOnly(Resource resource, boolean readOnly);

    void initialize();

    void setRegistry(ProxyRegistry registry);
    
    /**
     * Unlike the ProxyManager versions, commit and rollback here declare no IOException, so an
     * implementation must handle I/O failures itself.
     */
    void commit( IProgressMonitor monitor );
    
    void rollback( IProgressMonitor monitor );

    void dispose();

    void evict( Resource pr );
}
