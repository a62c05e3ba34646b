/*
 * Declares ten constant service event types in five pre and post pairs: mounting a share point,
 * mounting on an object, unmounting a share point, unmounting from an object, and restoring an
 * original container. Each is built from its own name string with this interface as the owning
 * class. The interface extends the project service contract without adding methods, so its role
 * here is to publish these event keys.
 */
package com.quadalin.ci.persistence.local.spi.mounting;

import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.services.IProjectService;

public interface IMountingEventsDispatcher extends IProjectService
{
    /**
     * Interface fields are implicitly static and final, so each event type is created once when
     * the interface is initialized and every user shares that instance.
     */
    public static final ServiceEventType PRE_MOUNTING_SHARE_POINT_EVENT_TYPE = new ServiceEventTypeImpl( "PRE_MOUNTING_SHARE_POINT", IMountingEventsDispatcher.class );

    public static final ServiceEventType POST_MOUNTING_SHARE_POINT_EVENT_TYPE = new ServiceEventTypeImpl( "POST_MOUNTING_SHARE_POINT", IMountingEventsDispatcher.class );

    public static final ServiceEventType PRE_MOUNTING_ON_OBJECT_EVENT_TYPE = new ServiceEventTypeImpl( "PRE_MOUNTING_ON_OBJECT", IMountingEventsDispatcher.class );

    public static final ServiceEventType POST_MOUNTING_ON_OBJECT_EVENT_TYPE = new ServiceEventTypeImpl( "POST_MOUNTING_ON_OBJECT", IMountingEventsDispatcher.class );

    public static final ServiceEventType PRE_UNMOUNTING_SHARE_POINT_EVENT_TYPE = new ServiceEventTypeImpl( "PRE_UNMOUNTING_SHARE_POINT", IMountingEventsDispatcher.class );

    public static final ServiceEventType POST_UNMOUNTING_SHARE_POINT_EVENT_TYPE = new ServiceEventTypeImpl( "POST_UNMOUNTING_SHARE_POINT", IMountingEventsDispatcher.class );

    public static final ServiceEventType PRE_UNMOUNTING_FROM_OBJECT_EVENT_TYPE = new ServiceEventTypeImpl( "PRE_UNMOUNTING_FROM_OBJECT", IMountingEventsDispatcher.class );

    public static final ServiceEventType POST_UNMOUNTING_FROM_OBJECT_EVENT_TYPE = new ServiceEventTypeImpl( "POST_UNMOUNTING_FROM_OBJECT", IMountingEventsDispatcher.class );

    public static final ServiceEventType PRE_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE = new ServiceEventTypeImpl( "PRE_RESTORE_ORIGINAL_CONTAINER", IMountingEventsDispatcher.class );

    public static final ServiceEventType POST_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE = new ServiceEventTypeImpl( "POST_RESTORE_ORIGINAL_CONTAINER", IMountingEventsDispatcher.class );

}
