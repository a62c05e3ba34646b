package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.sharing.ProxyCopyCleanService;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.URIResolver;
import com.quadalin.ci.persistence.proxy.internal.ValueFilterChain;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;
import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.proxyinternal.SnapshotDataManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Resolve handler of a project's snapshot data manager. While copy clean is switched on (see
 * {@link SnapshotDataManager#addCallback(Runnable)}), it unsets in every object resolved from a
 * snapshot the feature values the value filters of the proxy service do not keep.
 */
public class ProxyCopyCleanResolver implements ProxyCopyCleanService {

    private final AbstractProject project;

    /**
     * Registers the resolver as a handler of the project's snapshot data manager, which must be set
     * up already.
     */
    public ProxyCopyCleanResolver(AbstractProject project) {
        this.project = project;
        ProxyDataManager dataManager = getDataManager();
        if (dataManager instanceof URIResolver) {
            ((URIResolver) dataManager).addHandler(this);
        }
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void beforeResolve(URI uri, boolean isCrossReference, ResolvingResourceSet resourceSet, ProxyRegistry proxyRegistry) {
        // Cleaning needs the resolved object, so all the work is done after resolving.
    }

    @Override
    public void afterResolve(URI uri, EObject resolvedValue) {
        ProxyDataManager dataManager = getDataManager();
        if (resolvedValue == null || !(dataManager instanceof SnapshotDataManager)) {
            return;
        }
        if (((SnapshotDataManager) dataManager).getToggleState().isEnabled()) {
            ValueFilterChain filter = new ValueFilterChain();
            filter.addFilters(dataManager.getValueFilters());
            ProxyObjectUtil.unsetUnretainedFeatures(resolvedValue, filter, null, true, false);
        }
    }

    private ProxyDataManager getDataManager() {
        ProxyService proxyService = project.getService(ProxyService.class);
        if (proxyService instanceof InternalProxyService) {
            return ((InternalProxyService) proxyService).getProxyDataManager();
        }
        return null;
    }
}
