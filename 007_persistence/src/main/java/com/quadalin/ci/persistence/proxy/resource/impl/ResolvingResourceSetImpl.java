/*
 * A resource set that resolves object URIs in stages, and returns null for every lookup while
 * disabled. First, each resolve barrier may veto the URI, unless a URI remapper maps it to a URI
 * that the same barrier allows. Next, the URIResolvers are tried in list order. Only if none
 * returns an object is the standard lookup used, and that lookup is itself guarded by the
 * default-object barriers. Exceptions thrown while resolving are logged and reported as null.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.internal.ManagedResourceSetImpl;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.proxy.internal.ProxyRegistryImpl;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.URIResolver;
import com.quadalin.ci.persistence.proxy.resource.IDefaultObjectResolveBarrier;
import com.quadalin.ci.persistence.proxy.resource.IResolveBarrier;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.spi.URIRemapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class ResolvingResourceSetImpl extends ManagedResourceSetImpl implements ResolvingResourceSet {
    private static final Logger LOGGER = Logger.getLogger(ResolvingResourceSetImpl.class);
    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case. It is
     * read once at class load, and when true it turns off both kinds of barrier.
     */
    private static final boolean DISABLE_BARRIERS = Boolean.getBoolean("ci.resourceset.disable.barriers");
    private List<URIResolver> resolvers = new ArrayList<>();
    private ProxyRegistry proxyRegistry;
    private boolean enabled = true;
    /**
     * Sets, so a barrier added twice is held once, and a single remove drops it.
     */
    private Set<IResolveBarrier> resolveBarriers = new HashSet<>();
    private Set<IDefaultObjectResolveBarrier> defaultResolveBarriers = new HashSet<>();

    public ResolvingResourceSetImpl(ResourceAccessManager owner) {
        // Uses a new ProxyRegistryImpl, which is passed to each resolver when it resolves.
        this(owner, new ProxyRegistryImpl());
    }

    public ResolvingResourceSetImpl(ResourceAccessManager owner, ProxyRegistry proxyRegistry) {
        super(owner);
        this.proxyRegistry = proxyRegistry;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public EObject getEObject(URI uri, boolean loadOnDemand) {
        if (!enabled) {
            // A disabled set resolves nothing, not even through the standard lookup.
            return null;
        }
        if (!DISABLE_BARRIERS) {
            for (IResolveBarrier barrier : resolveBarriers) {
                if (barrier.isForbidden(uri, loadOnDemand)) {
                    // a remapped URI that the barrier allows may still be resolved
                    URIRemapper uriRemapper = getURIRemapper();
                    if (uriRemapper != null) {
                        URI remappedUri = uriRemapper.remap(uri);
                        // If a barrier forbids a URI but the remapper maps it to a URI that
                        // barrier permits, the loop moves on to the next barrier. A null remap, or
                        // a remap that is still forbidden, makes the lookup return null.
                        if (remappedUri != null && !barrier.isForbidden(remappedUri, loadOnDemand)) {
                            continue;
                        }
                    }
                    return null;
                }
            }
        }
        try {
            EObject object = null;
            Iterator<URIResolver> iterator = resolvers.iterator();
            // Stops at the first non-null result. A resolver that accepts the URI but returns null
            // still lets later resolvers try.
            while (object == null && iterator.hasNext()) {
                URIResolver resolver = iterator.next();
                if (resolver.canResolve(uri)) {
                    object = resolver.resolve(uri, loadOnDemand, this, proxyRegistry);
                }
            }
            if (object == null) {
                object = defaultResolveObject(uri, loadOnDemand);
            }
            return object;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    private EObject defaultResolveObject(URI uri, boolean loadOnDemand) {
        if (!DISABLE_BARRIERS) {
            for (IDefaultObjectResolveBarrier barrier : defaultResolveBarriers) {
                // Reached only after every URIResolver has failed, so these barriers never block
                // an object that a resolver supplies.
                if (barrier.isResolveForbidden(uri)) {
                    return null;
                }
            }
        }
        return super.getEObject(uri, loadOnDemand);
    }

    @Override
    public void addURIResolver(int index, URIResolver resolver) {
        if (resolver == null) {
            // Null is rejected up front, so the resolve loop never meets a null resolver.
            throw new IllegalArgumentException("URI resolver can not be null.");
        }
        // The index follows List.add, so 0 makes this resolver the first one asked; an
        // out-of-range index throws IndexOutOfBoundsException.
        resolvers.add(index, resolver);
    }

    @Override
    public void addURIResolver(URIResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("URI resolver can not be null.");
        }
        resolvers.add(resolver);
    }

    @Override
    public void removeURIResolver(URIResolver resolver) {
        resolvers.remove(resolver);
    }

    @Override
    public List<URIResolver> getURIResolvers() {
        // A read-only view; changes go through the add and remove methods.
        return Collections.unmodifiableList(resolvers);
    }

    @Override
    public void demandLoadHelper(Resource resource) {
        // Makes the inherited demand-load helper public, as ResolvingResourceSet requires.
        super.demandLoadHelper(resource);
    }

    public void dump() {
        // Prints to standard output the set's description, the number of resolvers, and each
        // resolver in order.
        System.out.println(super.toString());
        System.out.println(new StringBuilder("# of resolvers: ").append(resolvers.size()).toString());
        for (URIResolver resolver : resolvers) {
            System.out.println(resolver);
        }
    }

    @Override
    public void addResolveBarrier(IResolveBarrier barrier) {
        resolveBarriers.add(barrier);
    }

    @Override
    public void removeResolveBarrier(IResolveBarrier barrier) {
        resolveBarriers.remove(barrier);
    }

    @Override
    public void addDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier) {
        defaultResolveBarriers.add(barrier);
    }

    @Override
    public void removeDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier) {
        defaultResolveBarriers.remove(barrier);
    }
}
