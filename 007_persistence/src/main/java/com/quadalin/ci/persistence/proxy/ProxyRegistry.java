package com.quadalin.ci.persistence.proxy;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Registry for all proxy objects.
 *
 */
public interface ProxyRegistry {
	
	/**
	 * Types of proxy. Proxy values can be proxies for persistent elements which will be resolved,
	 * or "orphan proxies" which holds objects which cannot be resolved by instance manager service,
	 * most likely because they are not persistent. "Orphan proxies" are more or less proxies that
	 * are no longer in model but are still registered proxies in InstancManagerService.
	 */
	enum ProxyType {
		
		/**
		 * Proxy type - common persistent proxy types that will (try to) be resolved.
		 */
		PROXY,
		
		/**
		 * Orphan/not persistent proxy type. Used to store values loaded from persistence but not
		 * accessible in any branch. They will not be resolved (however they can be moved here if
		 * were masked in folder that was deleted). Depending on context, the value cannot be stored
		 * to persistence as proxy so it will be substituted by persisted value.
		 */
		ORPHAN_PROXY,
		
		/**
		 * Orphan/not persistent proxy type. Used for objects created during restoreInstances and
		 * resolveHistory calls that were resolved/restored as a null. This is necessary if multiple
		 * resolve operations are invoked and data structure was changed during these operations.
		 * <p>
		 * Also used as permanent way to mark values that the object with such URI is newer than the
		 * known history. Proxies / orphan proxies are given to such URI because these objects will
		 * be resolved at a later time, but currently there are no instances of elements that can be
		 * expected for such URIs.
		 */
		HISTORY_ORPHAN_PROXY,

		/**
		 * Orphan/not persistent proxy type. Used during resolve object by URI, if Object URI can be resolved
		 * but restored Object was not found in its Resource (Object is not accessible in branch).
		 * Similar to {@link ProxyType#ORPHAN_PROXY}, but EObjectCleaner won't be called during registration.
		 */
		INACCESSIBLE_OBJECT_PROXY;
	}
	
	/**
	 * Use this method to register any proxy or orphan.
	 *
	 * @param eObject EObject
	 * @param proxyType {@link ProxyType}
	 * @param uri URI of object, may be null.
	 */
	void register(EObject eObject, ProxyType proxyType, URI uri);
	
	/**
	 * Use this method to unregister any proxy or orphan.
	 *
	 * @param eObject EObject
	 */
	void unregister(EObject eObject);
	
	/**
	 * Check if given objects is proxy of given type.
	 *
	 * @param object object to check
	 * @param proxyType proxy type to compare to (especially used to compare HISTORY_ORPHAN_PROXY)
	 * @return true if proxy of given type, false otherwise (always false for classes other than EObject).
	 */
	boolean isProxy(EObject object, ProxyType proxyType);
	
	/**
	 * Returns type of object with proxy value.
	 *
	 * @param object object with proxy
	 * @return proxy type of object, or null if not a proxy
	 */
	ProxyType getProxyType(EObject object);
	
	/**
	 * Returns not resolved EObjects by the service.
	 *
	 * @param proxyType proxy type to return
	 * @return proxies registered to the URI of specified proxy types (null if not proxy).
	 */
	Collection<EObject> getProxies(ProxyType... proxyType);
	
	/**
	 * Gets all proxies.
	 *
	 * @return return all proxies and orphaned proxies
	 */
	Collection<EObject> getAllProxies();
	
	/**
	 * Add EObjects without URI resolving.
	 *
	 * Will not try to find instances in shared memory. Will not try to restore from snapshots.
	 *
	 * @param toBeRegistered collection of E objects
	 * @param proxyType proxy type to be set to the proxy.
	 */
	void addProxies(Collection<? extends EObject> toBeRegistered, ProxyType proxyType);
	
	/**
	 * Unregister proxies. Their will not be resolved by this service.
	 *
	 * Useful when you don't want to touch some set of EObjects by IS.
	 *
	 * @param toBeRegistered collection of E objects
	 */
	void removeProxies(Collection<? extends EObject> toBeRegistered);
	
	/**
	 * Flushes all data from the registry (possible removes proxies registered in other registries).
	 */
	void close();
	
	/**
	 * <b>Actually this method replace object. It changes all references from old object to new one</b><br>
	 * For internal purpose. <b>DO NOT USE IT!!!!</b> Previously was used in tests to replace
	 * registered proxies between ENVs, now use replace functionality provided by restore options.
	 *
	 * @param replace replaceable object
	 * @param with new object to replace old one
	 */
	void replace(EObject replace, EObject with);
	
	/**
	 * Returns resolved from URI for provided eobject.
	 *
	 * @param eobject the eobject
	 * @return URI which was resolved
	 */
	URI getResolvedFromURI(EObject eobject);
	
	/**
	 * Register eobject as proxy.
	 *
	 * @param eObject EObject
	 */
	void registerProxy(EObject eObject);
	
	/**
	 * Unregister proxies.
	 * @param eObject EObject
	 */
	void unregisterProxy(EObject eObject);
	
	/**
	 * Register eobject as orphan proxy.
	 *
	 * @param eObject EObject
	 */
	void registerOrphanProxy(EObject eObject);
	
	/**
	 * Unregister orphan proxies.
	 * @param eObject EObject
	 */
	void unregisterOrphanProxy(EObject eObject);
	
	/**
	 * Register eobject as history orphan proxy.
	 *
	 * @param eObject EObject
	 */
	void registerHistoryOrphanProxy(EObject eObject);
	
	/**
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry#getProxies(ProxyType...)
	 */
	Collection<EObject> getProxies();
	
	/**
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry#getProxies(ProxyType...)
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry.ProxyType#ORPHAN_PROXY
	 */
	Collection<EObject> getOrphanProxies();
	
	/**
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry#getProxies(ProxyType...)
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry.ProxyType#HISTORY_ORPHAN_PROXY
	 */
	Collection<EObject> getHistoryOrphanProxies();
	
	/**
	 * Check if given object is orphan proxy.
	 *
	 * @param object object to check
	 * @return true if orphan proxy, false otherwise
	 */
	boolean isOrphanProxy(EObject object);
	
	/**
	 * Check if object is proxy regardless of its type.
	 *
	 * @param object object to check
	 * @return true if proxy, false otherwise (always false for classes other than EObject)
	 */
	boolean isProxy(EObject object);
	
	/**
	 * @see com.quadalin.ci.persistence.proxy.ProxyRegistry#addProxies(Collection, ProxyType)
	 *
	 * @param toBeRegistered collection of EObjects
	 */
	void addProxies(Collection<? extends EObject> toBeRegistered);
	
	/**
	 * Add orphan proxies.
	 *
	 * @param toBeRegistered collection of EObject
	 */
	void addOrphanProxies(Collection<? extends EObject> toBeRegistered);
	
}
