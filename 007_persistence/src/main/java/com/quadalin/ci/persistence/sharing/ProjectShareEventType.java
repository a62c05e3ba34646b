/*
 * Phases of project sharing operations, grouped per operation as failed, pre and post constants.
 * Each pre and post constant links to its operation's failed constant, which getFailedEvent
 * returns, so code holding a started phase can find the matching failure. Failed constants link to
 * null.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.PersistenceEvent;

public enum ProjectShareEventType implements PersistenceEvent<ProjectShareEventType>{
	/**
	 * Failed constants come first in each group because the pre and post constants after them name
	 * them as arguments, and an enum constant cannot reference one declared later.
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

	private boolean preEvent;
	private boolean postEvent;
	public boolean failedEvent;
	public ProjectShareEventType projectShareEventType;

	/**
	 * In every constant exactly one of the pre, post and failed flags is true.
	 */
	private ProjectShareEventType(boolean preEvent, boolean postEvent, boolean failedEvent, ProjectShareEventType projectShareEventType) {
		this.preEvent = preEvent;
		this.postEvent = postEvent;
		this.failedEvent = failedEvent;
		this.projectShareEventType = projectShareEventType;
	}

	@Override
	public ProjectShareEventType getFailedEvent() {
		return projectShareEventType;
	}

	@Override
	public boolean isPreEvent() {
		return preEvent;
	}

	@Override
	public boolean isPostEvent() {
		return postEvent;
	}

	@Override
	public boolean isFailedEvent() {
		return failedEvent;
	}
}
