package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.PersistenceEvent;

/**
 * Enumeration for all possible cases of {@link ProjectDecompositionEvent}
 */
@Deprecated
public enum ProjectDecompositionEventType implements PersistenceEvent<ProjectDecompositionEventType> {

	/**
	 * Attach operation has failed.
	 */
    FAILED_ATTACH_PROJECT(false, false, true, null), 
    /**
     * Attach operation has just started.
     */
    PRE_ATTACH_PROJECT(true, false, false, FAILED_ATTACH_PROJECT),
    /**
     * Attach operation has successfully completed.
     */
	POST_ATTACH_PROJECT(false, true, false, FAILED_ATTACH_PROJECT),
	/**
	 * Detach operation has failed.
     */
	FAILED_DETACH_PROJECT(false, false, true, null), 
	/**
     * Detach operation has just started.
     */
	PRE_DETACH_PROJECT(true, false, false, FAILED_DETACH_PROJECT),
	/**
     * Detach operation has successfully completed.
     */
	POST_DETACH_PROJECT(false, true, false, FAILED_DETACH_PROJECT),
	/**
	 * Re-attach operation has failed.
     */
	FAILED_REATTACH_PROJECT(false, false, true, null), 
	/**
     * Re-attach operation has just started.
     */
	PRE_REATTACH_PROJECT(true, false, false, FAILED_REATTACH_PROJECT),
	/**
     * Re-attach operation has successfully completed.
     */
	POST_REATTACH_PROJECT(false, true, false, FAILED_REATTACH_PROJECT);
	
	private final boolean preEvent;
	private final boolean postEvent;
	private final boolean failedEvent;
	/**
	 * Null for the FAILED_* constants. Each FAILED_* constant is declared before the PRE and POST
	 * constants that name it, because a constant that refers to a later one in its arguments is an
	 * illegal forward reference.
	 */
	private final ProjectDecompositionEventType failureEventType;
	
	private ProjectDecompositionEventType(boolean preEvent, boolean postEvent, final boolean failedEvent, final ProjectDecompositionEventType failureEventType) {
		this.preEvent = preEvent;
		this.postEvent = postEvent;
		this.failedEvent = failedEvent;
		this.failureEventType = failureEventType;
	}
	
    /**
	 * {@inheritDoc}
	 */
    @Override
    public ProjectDecompositionEventType getFailedEvent() {
        // PRE_ATTACH_PROJECT and POST_ATTACH_PROJECT both map to FAILED_ATTACH_PROJECT. A failure
        // type maps to null.
        return failureEventType;
    }
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPreEvent() {
		return preEvent;
	}
	
    /**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPostEvent() {
		return postEvent;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFailedEvent() {
		return failedEvent;
	}
	

}
