/*
 * Lists the event types raised around project operations such as open, close, save, load,
 * relocation, feature handling, attach and detach. Each operation has three constants in the fixed
 * order FAILED, PRE, POST. Exactly one of the three flags is true for each constant, and the PRE
 * and POST constants name the FAILED constant of their operation. getFailedEvent() therefore turns
 * either phase of an operation into the failure event for it.
 */
package com.quadalin.ci.persistence;

/**
 * Event type which occur for operations with projects.
 * 
 */
public enum ProjectEventType implements PersistenceEvent<ProjectEventType> {
	
	/**
	 * The FAILED constant of each triple comes first because the two after it pass it to their
	 * constructors, and an enum constant cannot be referred to before its declaration.
	 */
	FAILED_TO_OPEN(false, false, true, null),
	PRE_OPEN(true, false, false, FAILED_TO_OPEN),
	POST_OPEN(false, true, false, FAILED_TO_OPEN),
	FAILED_CLOSE(false, false, true, null),
	PRE_CLOSE(true, false, false, FAILED_CLOSE),
	POST_CLOSE(false, true, false, FAILED_CLOSE),
	FAILED_UPDATE(false, false, true, null),
	PRE_UPDATE(true, false, false, FAILED_UPDATE),
	POST_UPDATE(false, true, false, FAILED_UPDATE),
	// saving of one project
	FAILED_SAVE(false, false, true, null),
	PRE_SAVE(true, false, false, FAILED_SAVE),
	POST_SAVE(false, true, false, FAILED_SAVE),
	// saving of multiple projects, composite event
	FAILED_SAVE_PROJECTS(false, false, true, null),
	PRE_SAVE_PROJECTS(true, false, false, FAILED_SAVE_PROJECTS),
	POST_SAVE_PROJECTS(false, true, false, FAILED_SAVE_PROJECTS),
	FAILED_INIT(false, false, true, null),
	PRE_INIT(true, false, false, FAILED_INIT),
	POST_INIT(false, true, false, FAILED_INIT),
	FAILED_ROLLBACK(false, false, true, null),
	PRE_ROLLBACK(true, false, false, FAILED_ROLLBACK),
	POST_ROLLBACK(false, true, false, FAILED_ROLLBACK),
	// rollback of multiple projects, composite event
	FAILED_ROLLBACK_PROJECTS(false, false, true, null),
	PRE_ROLLBACK_PROJECTS(true, false, false, FAILED_ROLLBACK_PROJECTS),
	POST_ROLLBACK_PROJECTS(false, true, false, FAILED_ROLLBACK_PROJECTS),
	// loading of project and its dependencies
	FAILED_LOAD(false, false, true, null),
	PRE_LOAD(true, false, false, FAILED_LOAD),
	POST_LOAD(false, true, false, FAILED_LOAD),
	FAILED_UNLOAD(false, false, true, null),
	PRE_UNLOAD(true, false, false, FAILED_UNLOAD),
	POST_UNLOAD(false, true, false, FAILED_UNLOAD),
	FAILED_ADD_PROJECT(false, false, true, null),
	PRE_ADD_PROJECT(true, false, false, FAILED_ADD_PROJECT),
	POST_ADD_PROJECT(false, true, false, FAILED_ADD_PROJECT),
	FAILED_REMOVE_PROJECT(false, false, true, null),
	PRE_REMOVE_PROJECT(true, false, false, FAILED_REMOVE_PROJECT),
	POST_REMOVE_PROJECT(false, true, false, FAILED_REMOVE_PROJECT),
	// removing of multiple projects, composite event
	FAILED_REMOVE_PROJECTS(false, false, true, null),
	PRE_REMOVE_PROJECTS(true, false, false, FAILED_REMOVE_PROJECTS),
	POST_REMOVE_PROJECTS(false, true, false, FAILED_REMOVE_PROJECTS),
	/**
	 * These are separate constants from PRE_CLOSE and PRE_UNLOAD, so the type alone tells an
	 * abnormal close or unload from a regular one.
	 */
	FAILED_ABNORMAL_CLOSE(false, false, true, null),
	PRE_ABNORMAL_CLOSE(true, false, false, FAILED_ABNORMAL_CLOSE),
	POST_ABNORMAL_CLOSE(false, true, false, FAILED_ABNORMAL_CLOSE),
	FAILED_ABNORMAL_UNLOAD(false, false, true, null),
	PRE_ABNORMAL_UNLOAD(true, false, false, FAILED_ABNORMAL_UNLOAD),
	POST_ABNORMAL_UNLOAD(false, true, false, FAILED_ABNORMAL_UNLOAD),
	FAILED_RELOCATE_OUT(false, false, true, null),
	PRE_RELOCATE_OUT(true, false, false, FAILED_RELOCATE_OUT),
	POST_RELOCATE_OUT(false, true, false, FAILED_RELOCATE_OUT),
	FAILED_RELOCATE_IN(false, false, true, null),
	PRE_RELOCATE_IN(true, false, false, FAILED_RELOCATE_IN),
	POST_RELOCATE_IN(false, true, false, FAILED_RELOCATE_IN),
	FAILED_FINALIZE_RELOCATE(false, false, true, null),
	PRE_FINALIZE_RELOCATE(true, false, false, FAILED_FINALIZE_RELOCATE),
	POST_FINALIZE_RELOCATE(false, true, false, FAILED_FINALIZE_RELOCATE),
	FAILED_PHYSICAL_PROJECT_DETACH(false, false, true, null),
	PRE_PHYSICAL_PROJECT_DETACH(true, false, false, FAILED_PHYSICAL_PROJECT_DETACH),
	POST_PHYSICAL_PROJECT_DETACH(false, true, false, FAILED_PHYSICAL_PROJECT_DETACH),
	FAILED_IMPORT_FEATURES(false, false, true, null),
	PRE_IMPORT_FEATURES(true, false, false, FAILED_IMPORT_FEATURES),
	POST_IMPORT_FEATURES(false, true, false, FAILED_IMPORT_FEATURES),
	FAILED_INSTALL_FEATURES(false, false, true, null),
	PRE_INSTALL_FEATURES(true, false, false, FAILED_INSTALL_FEATURES),
	POST_INSTALL_FEATURES(false, true, false, FAILED_INSTALL_FEATURES),
	FAILED_UNINSTALL_FEATURES(false, false, true, null),
	PRE_UNINSTALL_FEATURES(true, false, false, FAILED_UNINSTALL_FEATURES),
	POST_UNINSTALL_FEATURES(false, true, false, FAILED_UNINSTALL_FEATURES),
	FAILED_EXTRACT_PROJECT(false, false, true, null),
	PRE_EXTRACT_PROJECT(true, false, false, FAILED_EXTRACT_PROJECT),
	POST_EXTRACT_PROJECT(false, true, false, FAILED_EXTRACT_PROJECT),
    /**
     * These names repeat constants of ProjectDecompositionEventType, but the two enums are
     * distinct types, so a constant of one never equals a constant of the other.
     */
    FAILED_ATTACH_PROJECT(false, false, true, null),
    PRE_ATTACH_PROJECT(true, false, false, FAILED_ATTACH_PROJECT),
    POST_ATTACH_PROJECT(false, true, false, FAILED_ATTACH_PROJECT),
    FAILED_DETACH_PROJECT(false, false, true, null),
    PRE_DETACH_PROJECT(true, false, false, FAILED_DETACH_PROJECT),
    POST_DETACH_PROJECT(false, true, false, FAILED_DETACH_PROJECT),
    FAILED_REATTACH_PROJECT(false, false, true, null),
    PRE_REATTACH_PROJECT(true, false, false, FAILED_REATTACH_PROJECT),
    POST_REATTACH_PROJECT(false, true, false, FAILED_REATTACH_PROJECT),
    FAILED_BULK_DETACH(false, false, true, null),
    PRE_BULK_DETACH(true, false, false, FAILED_BULK_DETACH),
    POST_BULK_DETACH(false, true, false, FAILED_BULK_DETACH);
    
    /**
     * Set only in the constructor. By the arguments of every constant, exactly one of preEvent,
     * postEvent and failureEvent is true.
     */
    private boolean preEvent;
    private boolean postEvent;
    private boolean failureEvent;
    /**
     * Null for the FAILED constants and for no others.
     */
    ProjectEventType failureEventType;
    
    ProjectEventType(boolean preEvent, boolean postEvent, boolean failureEvent, ProjectEventType failureEventType) {
        this.preEvent = preEvent;
        this.postEvent = postEvent;
        this.failureEvent = failureEvent;
        this.failureEventType = failureEventType;
    }

    /**
     * PRE and POST constants return the failure type of their operation; for example, PRE_SAVE and
     * POST_SAVE both give FAILED_SAVE. FAILED constants return null, so a caller that maps a
     * failure event again must handle null.
     */
    public ProjectEventType getFailedEvent() {
        return failureEventType;
    }

    /**
     * True only for the PRE_ constants. isPostEvent and isFailedEvent mark the POST_ and FAILED_
     * constants in the same way, so each constant answers true to exactly one of the three.
     */
    public boolean isPreEvent() {
        return preEvent;
    }

    public boolean isPostEvent() {
        return postEvent;
    }

    public boolean isFailedEvent() {
        return failureEvent;
    }
}
