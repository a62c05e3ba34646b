package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.ProxyService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Proxy service side of the resource save: the local project calls it around the save of every
 * resource, so the references the resource holds into other projects are kept in snapshots.
 */
public interface ProxySaveHook extends ProxyService {

    /**
     * Called right before the resource is saved.
     */
    void beforeSave(IProgressMonitor monitor, Resource resource);

    /**
     * Called right after the resource has been saved.
     */
    void afterSave(IProgressMonitor monitor, Resource resource);

    /**
     * @return the registry of the proxies the service keeps; attached projects share the one of
     *         their primary project.
     */
    ProxyRegistry getResourceSupport();
}
