/*
 * Lists the project-sharing event kinds in groups of three per operation. Each PRE and POST
 * constant names its operation's FAILED constant, which getFailedEvent returns, while the FAILED
 * constants themselves carry null. In each constant exactly one of the pre, post and failed flags
 * is true.
 */
package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.PersistenceEvent;

/**
 * IProject share event types.
 */
public enum ProjectShareEventType implements PersistenceEvent<ProjectShareEventType> {

	/**
	 * The FAILED constants come before their PRE and POST partners because a constant's
	 * constructor argument may only refer to constants already declared.
	 */
	FAILED_SHARE(false, false, true, null),
	PRE_SHARE(true, false, false, FAILED_SHARE),
	POST_SHARE(false, true, false, FAILED_SHARE),
	FAILED_UPDATESHARE(false, false, true, null),
	PRE_UPDATESHARE(true, false, false, FAILED_UPDATESHARE),
	POST_UPDATESHARE(false, true, false, FAILED_UPDATESHARE),
	FAILED_UNSHARE(false, false, true, null),
	PRE_UNSHARE(true, false, false, FAILED_UNSHARE),
	POST_UNSHARE(false, true, false, FAILED_UNSHARE),
	FAILED_RESHARE(false, false, true, null),
	PRE_RESHARE(true, false, false, FAILED_RESHARE),
	POST_RESHARE(false, true, false, FAILED_RESHARE),
	FAILED_UNRESHARE(false, false, true, null),
	PRE_UNRESHARE(true, false, false, FAILED_UNRESHARE),
	POST_UNRESHARE(false, true, false, FAILED_UNRESHARE),
	FAILED_SET_RESHARING_TYPE(false, false, true, null),
	PRE_SET_RESHARING_TYPE(true, false, false, FAILED_SET_RESHARING_TYPE),
	POST_SET_RESHARING_TYPE(false, true, false, FAILED_SET_RESHARING_TYPE);

	private final boolean preEvent;
	private final boolean postEvent;
	public final boolean failedEvent;
	/**
	 * Holds the matching failure constant, or null for the failure constants themselves;
	 * getFailedEvent returns it.
	 */
	public final ProjectShareEventType projectShareEventType;

	ProjectShareEventType(boolean preEvent, boolean postEvent, boolean failedEvent,
			ProjectShareEventType projectShareEventType) {
		this.preEvent = preEvent;
		this.postEvent = postEvent;
		this.failedEvent = failedEvent;
		this.projectShareEventType = projectShareEventType;
	}

	@Override
	public ProjectShareEventType getFailedEvent() {
		return this.projectShareEventType;
	}

	public boolean isPreEvent() {
		return preEvent;
	}

	public boolean isPostEvent() {
		return postEvent;
	}

	@Override
	public boolean isFailedEvent() {
		return failedEvent;
	}
}
