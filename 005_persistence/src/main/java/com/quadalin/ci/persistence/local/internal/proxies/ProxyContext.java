package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.proxy.ProxyRegistry;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * An API to manage the proxies.
 */
public interface ProxyContext extends LocalProxyService {

    /**
     * Load resource.
     * 
     * @param monitor operation progress monitor
     * @param resource resource to be loaded
     */
    public void loadResource(IProgressMonitor monitor, Resource resource);

    /**
     * Save resource.
     * 
     * @param monitor operation progress monitor
     * @param resource resource to be saved
     */
    public void saveResource(IProgressMonitor monitor, Resource resource);

    /**
     * Load resource with given options.
     * 
     * @param monitor operation progress monitor
     * @param resource resource
     * @param options passed on to the resource
     * @throws IOException if the resource could not be loaded
     */
    public void loadResourceWithOptions(IProgressMonitor monitor, Resource resource, Map<?, ?> options)
            throws IOException;

    /**
     * Save resource with given options.
     * 
     * @param monitor operation progress monitor
     * @param resource resource
     * @param options passed on to the resource
     * @throws IOException if the resource could not be saved
     */
    public void saveResourceWithOptions(IProgressMonitor monitor, Resource resource, Map<?, ?> options)
            throws IOException;

    /**
     * Load all resources.
     * 
     * @param monitor operation progress monitor
     * @throws IOException if any resource could not be loaded
     */
    public void loadAll(IProgressMonitor monitor) throws IOException;

    /**
     * Save all resources.
     * 
     * @param monitor operation progress monitor
     */
    public void saveAll(IProgressMonitor monitor);

    /**
     * Validate and update internal structures.
     * 
     * @param monitor on which the operation can be interrupted
     */
    public void validateAll(IProgressMonitor monitor);

    /**
     * Defragment all resources and free unused space.
     * 
     * @param monitor on which compact operation can be interrupted
     * @throws IOException
     */
    public void compactAll(IProgressMonitor monitor) throws IOException;

    /**
     * Refresh all resources.
     * 
     * @param monitor on which refresh operation can be interrupted
     * @throws IOException if any resource could not be refreshed
     */
    public void refreshAll(IProgressMonitor monitor) throws IOException;

    /**
     * Close all resources.
     * 
     * @param monitor on which close operation can be interrupted
     * @throws IOException if any resource could not be closed
     */
    public void closeAll(IProgressMonitor monitor) throws IOException;

    /**
     * Initialize.
     */
    public void initialize();

    /**
     * Get resource set.
     * 
     * @return resource set containing all the resources.
     */
    public ResourceSet getResourceSet();

    /**
     * Get the proxy data manager.
     */
    public ProxyDataManager getProxyDataManager();

    /**
     * Save all resources that have unsaved data.
     * 
     * @param monitor for cancelation resources flush
     * @throws IOException if any resource could not be saved.
     */
    public void flushAll(IProgressMonitor monitor) throws IOException;

    /**
     * Shutdown the context.
     * 
     * @param monitor on which shutdown operation can be interrupted
     * @throws IOException if the context could not be shut down
     */
    public void shutdown(IProgressMonitor monitor) throws IOException;

    /**
     * Get the proxy registry.
     */
    public ProxyRegistry getProxyRegistry();

}
