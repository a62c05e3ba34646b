package com.quadalin.ci.persistence.local.proxy;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Proxy registry - for specific resource set registry contains all proxy
 * objects.
 * 
 * 
 */
public interface ProxyRegistry
{
    /**
     * Enumeration of known proxy types.
     * 
     */
    public enum ProxyType
    {
        /**
         * Plain proxy, as registered by register or registerProxy.
         */
        PROXY,
        ORPHAN_PROXY, /* orphan proxy for non existing resource */
        HISTORY_ORPHAN_PROXY, /* orphan proxy for deleted resource */
        /**
         * The last constant. New types appended here keep the existing ordinals unchanged.
         */
        INACCESSIBLE_OBJECT_PROXY;
    }

    /**
     * Registers proxy for an eObject with specified type.
     * 
     * @param eObject
     *            EObject to register
     * @param proxyType
     *            Proxy type
     * @param proxyID
     *            ID that is used to identify the proxy. Typically this is
     *            object ID
     */
    void register(EObject eObject, ProxyType proxyType, URI proxyID);

    /**
     * Unregister proxy. Proxy may be of any type.
     * 
     * @param eObject
     *            EObject to unregister
     */
    void unregister(EObject eObject);

    /**
     * Returns true if object is a proxy.
     * 
     * @param eObject
     *            EObject to check
     * @return Returns true if eObject is proxy. Returns false otherwise
     */
    boolean isProxy(EObject eObject, ProxyType type);

    /**
     * Gets proxy type for specified eObject.
     * 
     * @param eObject
     *            EObject to get proxy type for
     * @return Proxy type. Null if object is not proxy.
     */
    ProxyType getProxyType(EObject eObject);

    /**
     * Gets proxies that are registered with specified types.
     * 
     * @param proxyTypes
     *            Proxy types that are returned
     * @return Proxies of specified types
     */
    Collection<EObject> getProxies(ProxyType... proxyTypes);

    /**
     * Gets all proxies.
     * 
     * @return All proxies
     */
    Collection<EObject> getAllProxies();

    /**
     * Adds proxies of given <code>proxyType</code> to the registry.
     * 
     * Proxies must not belong to any resource and they must not be already
     * registered in any registry. Otherwise this method's behavior is
     * undefined.
     * 
     * @param proxies
     *            proxies to add
     * @param proxyType
     *            type of proxies to add
     */
    void addProxies(Collection< ? extends EObject> proxies, ProxyType proxyType);

    /**
     * Removes proxies from registry.
     * 
     * If any of proxies in the list is not registered, it's ignored and no
     * exception is thrown.
     * 
     * @param proxies
     *            proxies to delete
     */
    void removeProxies(Collection< ? extends EObject> proxies);

    /**
     * Closes proxy registry by cleaning up of all proxies and release other
     * resources associated with it.
     */
    void close();

    /**
     * Replaces <code>replaced</code> with <code>replacement</code> in the
     * registry.
     * 
     * @param replaced
     *            object which replaced in the registry
     * @param replacement
     *            object to replace <code>replaced</code>
     */
    void replace(EObject replaced, EObject replacement);

    /**
     * Gets uri from proxy registry. Original uri is returned. If given object
     * has not been resolved from a uri then null is returned.
     * 
     * <p>
     * If the object has been replaced through a skip merge, the original uri -
     * which is now on the object that has replaced the object that is now
     * registered - is returned.
     * </p>
     * 
     * @param eObject
     *            object to get uri for
     * @return uri for object or null when it has not been resolved from a uri
     */
    URI getResolvedFromURI(EObject eObject);

    /**
     * These shortcuts take no proxy ID, unlike register(EObject, ProxyType, URI).
     */
    void registerProxy(EObject o);

    void unregisterProxy(EObject eObject);

    void registerOrphanProxy(EObject eObject);

    void unregisterOrphanProxy(EObject eObject);

    /**
     * There is no history-specific unregister. unregister(EObject) removes a proxy of any type.
     */
    void registerHistoryOrphanProxy(EObject eObject);

    /**
     * Calling getProxies() with no arguments binds to this overload, not the varargs one, because
     * Java prefers the non-varargs match.
     */
    Collection<EObject> getProxies();

    Collection<EObject> getOrphanProxies();

    Collection<EObject> getHistoryOrphanProxies();

    boolean isOrphanProxy(EObject eObject);

    /**
     * Overload without a type, next to isProxy(EObject, ProxyType).
     */
    boolean isProxy(EObject eObject);

    /**
     * Untyped form of addProxies(Collection, ProxyType).
     */
    void addProxies(Collection< ? extends EObject> proxies);

    void addOrphanProxies(Collection< ? extends EObject> orphanProxies);
}
