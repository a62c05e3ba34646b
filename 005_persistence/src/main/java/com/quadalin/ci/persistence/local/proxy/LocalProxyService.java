/*
 * Extends the proxy service with a managed-object check and a snapshot manager accessor. It also
 * declares service event types, each tagged with this interface, for snapshot saves, resource
 * creation, resolve attempts and objects added from snapshots.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.ValueFilterSupport;

import org.eclipse.emf.ecore.EObject;

public interface LocalProxyService
    extends ProxyService, ValueFilterSupport
{
    boolean isManaged(EObject eObject);

    /**
     * Interface constants are implicitly public static final, so each event type is one shared
     * instance created when the interface initializes.
     */
    ServiceEventType PRE_SNAPSHOT_SAVE_EVENT_TYPE = new ServiceEventTypeImpl(
        "PRE_SNAPSHOT_SAVE", LocalProxyService.class);

    ServiceEventType POST_SNAPSHOTS_SAVE_EVENT_TYPE = new ServiceEventTypeImpl(
        "POST_SNAPSHOTS_SAVE", LocalProxyService.class);

    ServiceEventType POST_RESOURCE_CREATE_EVENT_TYPE = new ServiceEventTypeImpl(
        "POST_RESOURCE_CREATE", LocalProxyService.class);

    ServiceEventType ATTEMPT_RESOLVE_EVENT_TYPE = new ServiceEventTypeImpl(
        "ATTEMPT_RESOLVE", LocalProxyService.class);
    
    ServiceEventType OBJECT_FROM_SNAPSHOT_ADDED_EVENT_TYPE = new ServiceEventTypeImpl(
            "OBJECT_FROM_SNAPSHOT_ADDED", LocalProxyService.class);

    ServiceEventType OBJECTS_FROM_SNAPSHOT_ADDED_EVENT_TYPE = new ServiceEventTypeImpl(
            "OBJECTS_FROM_SNAPSHOT_ADDED", LocalProxyService.class);
        
    SnapshotManager getSnapshotManager();
}
