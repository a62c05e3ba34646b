package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.proxy.resource.ProxySupporterResource;

import java.io.IOException;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class XMIProxySupporterResourceImpl extends XMIResourceImpl implements ProxySupporterResource {

    /**
     * Also set by a successful save, since the content then matches storage.
     */
    private boolean actuallyLoaded = false;// if model is loaded from storage. Should be false until content of
                                           // resource is updated from storage.
    private boolean proxyContainer;
    private boolean importedProxyContainer;

    public XMIProxySupporterResourceImpl() {
        super();
    }

    public XMIProxySupporterResourceImpl(URI uri) {
        super(uri);
    }

    @Override
    public boolean isActuallyLoaded() {
        return actuallyLoaded;
    }

    @Override
    public void load(Map<?, ?> options) throws IOException {
        // Proxy container content is unloaded first. Through setLoaded(false) this also clears
        // both container flags before real loading starts.
        if (isProxyContainer()) {
            unload();
        }
        // Set before super.load so it already reads true during loading. It is reset if loading
        // throws.
        actuallyLoaded = true;
        boolean ok = false;
        try {
            super.load(options);
            ok = true;
        } finally {
            if (!ok) {
                actuallyLoaded = false;
            }
        }
    }

    @Override
    public void save(Map<?, ?> options) throws IOException {
        if (isProxyContainer()) {
            // proxy containers are not saved through this call
            return;
        }
        super.save(options);
        actuallyLoaded = true;
    }

    @Override
    protected Notification setLoaded(boolean isLoaded) {
        try {
            return super.setLoaded(isLoaded);
        } finally {
            // In finally, so the flags are reset on unload even if super.setLoaded throws.
            if (!isLoaded) { // from loaded-->unloaded
                actuallyLoaded = false;
                setProxyContainer(false); // default is false, only specially created proxy containers have this true
            }
        }
    }

    @Override
    public boolean isProxyContainer() {
        return proxyContainer;
    }

    @Override
    public void setProxyContainer(boolean proxyContainer) {
        // The invariant is that importedProxyContainer implies proxyContainer. The two setters
        // call each other only in directions that end after one step.
        this.proxyContainer = proxyContainer;
        if (!proxyContainer) { // changing proxyContainer to false
            // importedProxyContainer should also be set to false, if proxyContainer is false
            setImportedProxyContainer(false);
        }
    }

    @Override
    public boolean isImportedProxyContainer() {
        return importedProxyContainer;
    }

    @Override
    public void setImportedProxyContainer(boolean importedProxyContainer) {
        this.importedProxyContainer = importedProxyContainer;
        // Marking a container as imported always makes it a proxy container too.
        if (importedProxyContainer) { // setting to true
            setProxyContainer(true);
        }
    }
}
