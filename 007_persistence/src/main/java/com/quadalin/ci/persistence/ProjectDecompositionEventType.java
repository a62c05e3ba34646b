/*
 * Lists the event types for attaching, detaching and reattaching projects in a decomposition. Each
 * operation has a PRE, a POST and a FAILED constant. Flags mark the phase, and getFailedEvent maps
 * a PRE or POST constant to the FAILED constant of its operation, which is the failure to report
 * for either phase.
 */
package com.quadalin.ci.persistence;

/**
 * Event types which occur for operations in the project decomposition context.
 * 
 */
public enum ProjectDecompositionEventType implements PersistenceEvent<ProjectDecompositionEventType> {
    
    /**
     * Each FAILED constant is declared first because the PRE and POST constants pass it to their
     * constructors, and Java forbids referring to an enum constant before its declaration.
     */
    FAILED_ATTACH_PROJECT(false, false, true, null),
    PRE_ATTACH_PROJECT(true, false, false, FAILED_ATTACH_PROJECT),
    POST_ATTACH_PROJECT(false, true, false, FAILED_ATTACH_PROJECT),
    FAILED_DETACH_PROJECT(false, false, true, null),
    PRE_DETACH_PROJECT(true, false, false, FAILED_DETACH_PROJECT),
    POST_DETACH_PROJECT(false, true, false, FAILED_DETACH_PROJECT),
    FAILED_REATTACH_PROJECT(false, false, true, null),
    PRE_REATTACH_PROJECT(true, false, false, FAILED_REATTACH_PROJECT),
    POST_REATTACH_PROJECT(false, true, false, FAILED_REATTACH_PROJECT);
    
    private boolean preEvent;
    private boolean postEvent;
    private boolean failedEvent;
    private ProjectDecompositionEventType failureEventType;
    
    private ProjectDecompositionEventType(boolean preEvent, boolean postEvent, boolean failedEvent,
            ProjectDecompositionEventType failureEventType) {
        this.preEvent = preEvent;
        this.postEvent = postEvent;
        this.failedEvent = failedEvent;
        this.failureEventType = failureEventType;
    }

    /**
     * Returns null for FAILED constants, which have no failure type of their own.
     */
    public ProjectDecompositionEventType getFailedEvent() {
        return failureEventType;
    }

    public boolean isPreEvent() {
        return preEvent;
    }

    public boolean isPostEvent() {
        return postEvent; 
    }

    public boolean isFailedEvent() {
        return failedEvent;
    }
}
