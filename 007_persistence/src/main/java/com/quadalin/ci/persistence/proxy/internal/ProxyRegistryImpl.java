/*
 * Records which EObjects are proxies, the ProxyType of each, and the URI each was resolved from,
 * in two weak maps keyed by the proxy. register and unregister keep both maps in step, while
 * addProxies, removeProxies and replace change only the type map. Queries such as getProxies walk
 * the type map through a matcher that compares types by identity. Once close has run, every method
 * that calls checkOpen throws IllegalStateException, so close must come last.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxy.ProxyRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;

public class ProxyRegistryImpl implements ProxyRegistry {

    /**
     * Predicate over map values that selectMatching uses to decide which keys to collect.
     */
    private static interface TypeMatcher<T> {

        public boolean matches(T type);
    }

    /**
     * Matches when the given type is identical to one of the listed types; an empty list matches
     * nothing.
     */
    private static class ProxyTypeMatcher implements TypeMatcher<ProxyType> {

        private final ProxyType[] types;

        private ProxyTypeMatcher(ProxyType... proxyTypes) {
            this.types = proxyTypes;
        }

        @Override
        public boolean matches(ProxyType type) {
            for (int i = 0; i < types.length; i++) {
                if (type == types[i]) {
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Weak keys let an entry vanish once its proxy is unreachable elsewhere, so sizes and query
     * results can shrink without any call here.
     */
    private Map<EObject, ProxyType> proxyTypes = new WeakHashMap<EObject, ProxyType>();

    /**
     * Filled only by register with a non-null URI; unregister reads it back to restore the proxy
     * URI.
     */
    private Map<EObject, URI> resolvedUris = new WeakHashMap<EObject, URI>();

    private boolean closed;

    public ProxyRegistryImpl() {
        // nothing to do here
    }

    protected void checkOpen() {
        if (closed) {
            throw new IllegalStateException("ProxyRegistryImpl is already closed.");
        }
    }

    @Override
    public void register(EObject proxy, ProxyType type, URI resolvedFrom) {
        // The order matters: the open check runs before argument checks, so a closed registry
        // reports IllegalStateException even for a null proxy.
        checkOpen();

        if (proxy == null) {
            throw new IllegalArgumentException("Can't register null as proxy.");
        }

        checkTypes(type);

        proxyTypes.put(proxy, type);
        // A null resolvedFrom leaves any URI stored by an earlier register call for the same proxy
        // in place.
        if (resolvedFrom != null) {
            resolvedUris.put(proxy, resolvedFrom);
        }
    }

    /**
     * Rejects a null array and any null element; an empty array passes.
     */
    private void checkTypes(ProxyType... types) {
        if (types == null) {
            throw new IllegalArgumentException("Proxy types can't be null.");
        }

        for (ProxyType type : types) {
            if (type == null) {
                throw new IllegalArgumentException("Proxy type can't be null.");
            }
        }
    }

    @Override
    public void unregister(EObject proxy) {
        checkOpen();

        proxyTypes.remove(proxy);
        // Removing the URI first and then resetting it on a still-unresolved proxy points the
        // proxy back at the URI it was resolved from.
        final URI resolvedUri = resolvedUris.remove(proxy);
        if (resolvedUri != null && proxy.eIsProxy()) {
            ((InternalEObject) proxy).eSetProxyURI(resolvedUri);
        }
    }

    @Override
    public boolean isProxy(EObject object, ProxyType type) {
        checkOpen();

        checkTypes(type);

        // An unregistered object yields null from the map, and since type was checked non-null the
        // comparison is then false.
        if (proxyTypes.get(object) == type) {
            return true;
        }

        return false;
    }

    @Override
    public ProxyType getProxyType(EObject object) {
        checkOpen();
        return proxyTypes.get(object);
    }

    @Override
    public Collection<EObject> getProxies(ProxyType... types) {
        checkOpen();

        checkTypes(types);

        ProxyTypeMatcher matcher = new ProxyTypeMatcher(types);
        // The result is a new list in the weak map's iteration order, not in registration order.
        return selectMatching(proxyTypes, matcher);
    }

    @Override
    public void addProxies(Collection<? extends EObject> proxies, ProxyType type) {
        checkOpen();

        checkTypes(type);

        // Unlike register, no resolved-from URI is recorded and elements are not checked for null.
        for (EObject proxy : proxies) {
            proxyTypes.put(proxy, type);
        }
    }

    @Override
    public Collection<EObject> getAllProxies() {
        checkOpen();
        // Copies the keys so callers can iterate while the registry changes.
        return new ArrayList<EObject>(proxyTypes.keySet());
    }

    @Override
    public void removeProxies(Collection<? extends EObject> proxies) {
        checkOpen();

        // Only types are dropped: resolvedUris keeps its entries and proxy URIs are not restored,
        // unlike unregister.
        for (EObject proxy : proxies) {
            proxyTypes.remove(proxy);
        }
    }

    @Override
    public void replace(EObject proxy, EObject replacement) {
        checkOpen();
        if (proxy == replacement) {
            // nothing to do
            return;
        }

        // Example: proxy A is ORPHAN_PROXY and replacement B is PROXY; afterwards A is gone and B
        // is ORPHAN_PROXY. If A was not registered, B loses its entry and ends up unregistered.
        ProxyType toBeReplacedType = proxyTypes.remove(proxy);
        // the replacement may be registered as a proxy itself; drop its own entry
        proxyTypes.remove(replacement);

        if (toBeReplacedType != null) {
            proxyTypes.put(replacement, toBeReplacedType);
        }

    }

    private static <T, E> Collection<T> selectMatching(Map<T, E> map, TypeMatcher<E> matcher) {
        List<T> result = new ArrayList<T>();

        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (matcher.matches(entry.getValue())) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    @Override
    public void close() {
        // The flag is set before the map is nulled, so later calls fail in checkOpen rather than
        // on the null map.
        closed = true;
        proxyTypes.clear();
        proxyTypes = null;
    }

    @Override
    public URI getResolvedFromURI(EObject proxy) {
        return resolvedUris.get(proxy);
    }

    @Override
    public void registerProxy(EObject proxy) {
        register(proxy, ProxyType.PROXY, null);
    }

    @Override
    public void unregisterProxy(EObject proxy) {
        unregister(proxy);
    }

    @Override
    public void registerOrphanProxy(EObject proxy) {
        register(proxy, ProxyType.ORPHAN_PROXY, null);
    }

    @Override
    public void registerHistoryOrphanProxy(EObject proxy) {
        register(proxy, ProxyType.HISTORY_ORPHAN_PROXY, null);
    }

    @Override
    public void unregisterOrphanProxy(EObject proxy) {
        unregister(proxy);
    }

    @Override
    public Collection<EObject> getProxies() {
        return getProxies(ProxyType.PROXY);
    }

    @Override
    public Collection<EObject> getOrphanProxies() {
        // The three types listed here are the same three that isOrphanProxy accepts, so both views
        // of "orphan" agree.
        return getProxies(ProxyType.ORPHAN_PROXY, ProxyType.HISTORY_ORPHAN_PROXY, ProxyType.INACCESSIBLE_OBJECT_PROXY);
    }

    @Override
    public Collection<EObject> getHistoryOrphanProxies() {
        return getProxies(ProxyType.HISTORY_ORPHAN_PROXY);
    }

    @Override
    public boolean isProxy(EObject object) {
        return isProxy(object, ProxyType.PROXY);
    }

    @Override
    public boolean isOrphanProxy(EObject object) {
        ProxyType type = getProxyType(object);
        if (type == ProxyType.ORPHAN_PROXY || type == ProxyType.HISTORY_ORPHAN_PROXY || type == ProxyType.INACCESSIBLE_OBJECT_PROXY) {
            return true;
        }
        return false;
    }

    @Override
    public void addProxies(Collection<? extends EObject> proxies) {
        addProxies(proxies, ProxyType.PROXY);
    }

    @Override
    public void addOrphanProxies(Collection<? extends EObject> proxies) {
        addProxies(proxies, ProxyType.ORPHAN_PROXY);
    }

}
