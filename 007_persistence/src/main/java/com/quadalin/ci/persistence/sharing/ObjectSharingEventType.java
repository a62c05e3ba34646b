/*
 * Pre, post and failed phases for share, unshare and update-share.
 */
package com.quadalin.ci.persistence.sharing;

public enum ObjectSharingEventType {
	PRE_SHARE,
	POST_SHARE,
	FAILED_SHARE,
	PRE_UNSHARE,
	POST_UNSHARE,
	FAILED_UNSHARE,
	PRE_UPDATE_SHARE,
	POST_UPDATE_SHARE,
	FAILED_UPDATE_SHARE

}
