package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.event.EventWithProgress;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Event describing what happened in the object sharing service.
 * The type of event is identified by getEventType method.
 * <ul>
 *      <li> For event types: PRE_SHARE, POST_SHARE, FAILED_SHARE 
 *           the event concerns sharing of an object.
 *      <li> For event types: PRE_UNSHARE, POST_UNSHARE, FAILED_UNSHARE 
 *           the event concerns unsharing of an object.
 *      <li> For event types: PRE_UPDATE_SHARE, POST_UPDATE_SHARE, FAILED_UPDATE_SHARE
 *           the event concerns update of a share point.
 * </ul>
 *
 */
public interface ObjectSharingEvent extends EventWithProgress {

    /**
     * Get the type of sharing event.
     */
    ObjectSharingEventType getEventType();

    /**
     * Get share point. Depending on receiver, it will be either old or a new one.
     * @return the object carrying sharing information (never null).
     */
    EObject getSharePoint();

    /**
     * Sharing options.
     */
    Map<String, String> getOptions();
}
