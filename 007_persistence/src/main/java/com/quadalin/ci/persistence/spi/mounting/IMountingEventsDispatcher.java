package com.quadalin.ci.persistence.spi.mounting;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;

/**
 * This interface describes an entity which is responsible for dispatching
 * various mounting specific events.
 */
public interface IMountingEventsDispatcher extends IProjectService {

    /** Type for a service event, which indicates when mount point is mounted. */
    ServiceEventType PRE_MOUNTING_SHARE_POINT_EVENT_TYPE =
            new ServiceEventTypeImpl("PRE_MOUNTING_SHARE_POINT", IMountingEventsDispatcher.class);
    /**
     * Type for a service event, which indicates when operation of mounting is
     * finished. Mounting is understood here not just creation of mount point
     * resource but also mounting of the resource content.
     */
    ServiceEventType POST_MOUNTING_SHARE_POINT_EVENT_TYPE =
            new ServiceEventTypeImpl("POST_MOUNTING_SHARE_POINT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when object is about to be
     * mounted.
     */
    ServiceEventType PRE_MOUNTING_ON_OBJECT_EVENT_TYPE =
            new ServiceEventTypeImpl("PRE_MOUNTING_ON_OBJECT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when mounting of the object
     * finished.
     */
    ServiceEventType POST_MOUNTING_ON_OBJECT_EVENT_TYPE =
            new ServiceEventTypeImpl("POST_MOUNTING_ON_OBJECT", IMountingEventsDispatcher.class);

    /** Type for a service event, which indicates when mount point is removed. */
    ServiceEventType PRE_UNMOUNTING_SHARE_POINT_EVENT_TYPE =
            new ServiceEventTypeImpl("PRE_UNMOUNTING_SHARE_POINT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when operation of unmounting is
     * finished. Unmounting is understood here not just removal of mount point
     * resource but also unmounting of the resource content.
     */
    ServiceEventType POST_UNMOUNTING_SHARE_POINT_EVENT_TYPE =
            new ServiceEventTypeImpl("POST_UNMOUNTING_SHARE_POINT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when object is about to be
     * unmounted.
     */
    ServiceEventType PRE_UNMOUNTING_FROM_OBJECT_EVENT_TYPE =
            new ServiceEventTypeImpl("PRE_UNMOUNTING_FROM_OBJECT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when unmounting of the object
     * finished.
     */
    ServiceEventType POST_UNMOUNTING_FROM_OBJECT_EVENT_TYPE =
            new ServiceEventTypeImpl("POST_UNMOUNTING_FROM_OBJECT", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when container of an element is
     * about to be set to some container that current mount location does not
     * allow for moving elements into.
     */
    ServiceEventType PRE_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE =
            new ServiceEventTypeImpl("PRE_RESTORE_ORIGINAL_CONTAINER", IMountingEventsDispatcher.class);

    /**
     * Type for a service event, which indicates when container restoration
     * operation finished.
     */
    ServiceEventType POST_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE =
            new ServiceEventTypeImpl("POST_RESTORE_ORIGINAL_CONTAINER", IMountingEventsDispatcher.class);
}
