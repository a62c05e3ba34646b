package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * Service for proxies management.
 *
 * When resource content is loaded, some objects are not and will not be on heap. This service allows to manage these objects.
 *
 */
public interface ProxyService extends ValueFilterSupport, IProjectService {
	
	/**
	 * {@code EventType} fired before snapshot is saved.
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType PRE_SNAPSHOT_SAVE_EVENT_TYPE = new ServiceEventTypeImpl("PRE_SNAPSHOT_SAVE", ProxyService.class);
	
	/**
	 * {@code EventType} fired after all snapshots are saved.
	 *
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType POST_SNAPSHOTS_SAVE_EVENT_TYPE = new ServiceEventTypeImpl("POST_SNAPSHOTS_SAVE", ProxyService.class);
	
	/**
	 * {@code EventType} fired after the resource is created.
	 *
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType POST_RESOURCE_CREATE_EVENT_TYPE = new ServiceEventTypeImpl("POST_RESOURCE_CREATE", ProxyService.class);
	
	/**
	 * {@code EventType} fired before an attempt is made to resolve element with specific URI.
	 *
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType ATTEMPT_RESOLVE_EVENT_TYPE = new ServiceEventTypeImpl("ATTEMPT_RESOLVE", ProxyService.class);
	
	/**
	 * {@code EventType} fired after a single object is added from a snapshot resource.
	 *
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType OBJECT_FROM_SNAPSHOT_ADDED_EVENT_TYPE = new ServiceEventTypeImpl("OBJECT_FROM_SNAPSHOT_ADDED",
	    ProxyService.class);
	
	/**
	 * {@code EventType} fired after objects are successfully added into a resource from a snapshot
	 * resource of that resource.
	 *
	 * @see com.quadalin.ci.persistence.spi.EventTypeWithSource
	 */
	ServiceEventType OBJECTS_FROM_SNAPSHOT_ADDED_EVENT_TYPE = new ServiceEventTypeImpl("OBJECTS_FROM_SNAPSHOT_ADDED",
	    ProxyService.class);
	
	/**
	 * Check if object is proxy.
	 *
	 * @param eObject object to check
	 * @return <code>true</code> if proxy is object, <code>false</code> otherwise.
	 */
	boolean isProxy(EObject eObject);
	
	/**
	 * Check if object is orphaned proxy.
	 *
	 * @param eObject object to check
	 * @return <code>true</code> if object is orphan proxy, <code>false</code> otherwise.
	 */
	boolean isOrphanedProxy(EObject eObject);
	
	/**
	 * Allows to check if there exists any proxy of provided EObject in Instance Manager.
	 *
	 * @param eObject object to check
	 * @return <code>true</code> if object is managed and Instance Manager contains proxy for this
	 *         object
	 */
	boolean isManaged(EObject eObject);
	
	/**
	 * @return collection of all proxies
	 */
	Collection<EObject> getAllProxies();
	
	/**
	 * This method should not be used by CI internal classes. Otherwise ensure that
	 * SnapshotManagerService is closed if not needed anymore.
	 *
	 * @return snapshot manger service which should be used to resolve proxies
	 */
	SnapshotManager getSnapshotManager();
}
