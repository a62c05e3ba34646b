package com.quadalin.ci.persistence.local.sharing;

/**
 * Possible types of events in object level sharing service.
 *
 */
public enum ObjectSharingEventType {

    /**
     * Sent before the object share completion.
     */
    PRE_SHARE,
    /**
     *  Sent when object is shared properly.
     */
    POST_SHARE,
    /**
     *  Sent when object is not shared/or was no able to be.
     */
    FAILED_SHARE,
    /**
     *  Sent before the object unshare completion.
     */
    PRE_UNSHARE,
    /**
     *  Sent when object was properly unshared.
     */
    POST_UNSHARE,
    /**
     *  Sent when the unsharing has failed.
     */
    FAILED_UNSHARE,
    /**
     * Sent before the object share update completion.
     */
    PRE_UPDATE_SHARE,
    /**
     *  Sent when object was properly updated.
     */
    POST_UPDATE_SHARE,
    /**
     *  Sent when the share update has failed.
     */
    FAILED_UPDATE_SHARE

}
