package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.local.proxy.ValueFilterSupport;
import com.quadalin.ci.persistence.local.spi.proxy.DependenciesCustomizerSupport;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An internal interface for the proxies manipulations.
 * 
 */
public interface ProxyDataManager extends ValueFilterSupport, DependenciesCustomizerSupport {

    /**
     * Load resource, which must exist in registry.
     * 
     * @param monitor progress monitor to indicate a long running operation
     * @param resource to be loaded
     * @param options passed on to the resource
     * @throws IOException if the resource could not be loaded
     */
    public void loadResource(IProgressMonitor monitor, Resource resource, Map<?, ?> options) throws IOException;

    /**
     * Save resource, which must exist in registry.
     * 
     * @param monitor progress monitor to indicate a long running operation
     * @param resource to be saved
     * @param options passed on to the resource
     * @throws IOException if the resource could not be saved
     */
    public void saveResource(IProgressMonitor monitor, Resource resource, Map<?, ?> options) throws IOException;

    /**
     * Load all resources.
     * 
     * @param monitor on which the operation can be interrupted
     * @throws IOException if the resources could not be loaded
     */
    public void loadAll(IProgressMonitor monitor) throws IOException;

    /**
     * Save all resources.
     * 
     * @param monitor on which the operation can be interrupted
     * @throws IOException if the resources could not be saved
     */
    public void saveAll(IProgressMonitor monitor) throws IOException;

    /**
     * Validate and update internal structures.
     * 
     * @param monitor on which the operation can be interrupted
     */
    public void validateAll(IProgressMonitor monitor) throws IOException;

    /**
     * Defragment all resources and free unused space.
     * 
     * @param monitor on which compact operation can be interrupted
     */
    public void compactAll(IProgressMonitor monitor) throws IOException;

    /**
     * Refresh all resources.
     * 
     * @param monitor on which refresh operation can be interrupted
     * @throws IOException if the refresh could not be completed
     */
    public void refreshAll(IProgressMonitor monitor) throws IOException;

    /**
     * Close all resources.
     * 
     * @param monitor on which close operation can be interrupted
     * @throws IOException if the resources could not be closed
     */
    public void closeAll(IProgressMonitor monitor) throws IOException;

    /**
     * Restore resource from snapshot.
     * 
     * @param resource to be restored
     * @throws IOException when the resource cannot be restored
     */
    public void restoreResource(Resource resource) throws IOException;

    /**
     * Unload resource.
     * 
     * @param resource resource to unload
     */
    public void unloadResource(Resource resource);

    /**
     * After resource modification, mark it as dirty in order to be registered for save.
     * 
     * @param resource resource modified.
     */
    public void markResourceDirty(Resource resource);

    /**
     * Detach resource
     * 
     * @param resource to be detached
     */
    public void detachResource(Resource resource);

    /**
     * Attach resource
     * 
     * @param resource to be attached
     */
    public void attachResource(Resource resource);

    /**
     * Remove resource
     * 
     * @param resource to be removed
     */
    public void removeResource(Resource resource);

    /**
     * Mark the resource as read only.
     * 
     * @param resource
     * @param isReadOnly
     */
    public void setResourceReadOnly(Resource resource, boolean isReadOnly);

    /**
     * Register resource.
     * 
     * @param activateResource resource to register
     */
    public void registerResource(Resource activateResource);

    /**
     * Enable or disable event delivery for the given resource.
     * 
     * @param resource resource to enable/disable events for
     * @param enable if enable, else if disabled
     */
    public void setResourceDeliver(Resource resource, boolean enable);

    /**
     * Initialize.
     */
    public void initialize();

    /**
     * Set proxy registry.
     */
    public void setProxyRegistry(ProxyRegistry proxyRegistry);

    /**
     * Flush all resources.
     * 
     * @param monitor for cancelation
     */
    public void flushAll(IProgressMonitor monitor);

    /**
     * Shutdown.
     * 
     * @param monitor for cancelation
     */
    public void shutdown(IProgressMonitor monitor);

    /**
     * Reset state.
     */
    public void reset();

    /**
     * Unload all proxies managed inside given resource.
     * 
     * @param resource from which the proxies are to be released.
     */
    public void unloadResourceProxies(Resource resource);
}
