/*
 * Enumerates the phases of project operations as triples: for each operation a FAILED_ constant
 * marks the failure, a PRE_ constant comes before the work and a POST_ constant comes after it.
 * Every constant sets exactly one of the three flags, which the PersistenceEvent accessors return.
 * PRE_ and POST_ constants name their FAILED_ sibling as the failed event, while FAILED_ constants
 * name none. Listeners receiving a ProjectEvent can branch on the flag and, from a pre or post
 * phase, find the type that reports the same operation's failure.
 */
package com.quadalin.ci.persistence;

/**
 * These events are used to track or modify execution flow in a project related services
 *
 */
public enum ProjectEventType implements PersistenceEvent<ProjectEventType> {

    /**
     * Each FAILED_ constant is declared before its PRE_ and POST_ siblings because enum constants
     * are initialised in declaration order. Lines that name the sibling as
     * ProjectEventType.FAILED_X escape the compiler's forward-reference check, so moving FAILED_X
     * below them would still compile yet store null as the failed event.
     */
    FAILED_TO_OPEN(false, false, true, null),
    /**
     * For example, PRE_OPEN answers true to isPreEvent and false to the other two flags, and
     * returns FAILED_TO_OPEN from getFailedEvent.
     */
    PRE_OPEN(true, false, false, ProjectEventType.FAILED_TO_OPEN),
    POST_OPEN(false, true, false, ProjectEventType.FAILED_TO_OPEN),

    FAILED_CLOSE(false, false, true, null),
    PRE_CLOSE(true, false, false, ProjectEventType.FAILED_CLOSE),
    POST_CLOSE(false, true, false, ProjectEventType.FAILED_CLOSE),

    FAILED_UPDATE(false, false, true, null),
    PRE_UPDATE(true, false, false, ProjectEventType.FAILED_UPDATE),
    POST_UPDATE(false, true, false, ProjectEventType.FAILED_UPDATE),

    FAILED_SAVE(false, false, true, null),
    PRE_SAVE(true, false, false, ProjectEventType.FAILED_SAVE),
    POST_SAVE(false, true, false, ProjectEventType.FAILED_SAVE),

    FAILED_SAVE_PROJECTS(false, false, true, null),
    PRE_SAVE_PROJECTS(true, false, false, ProjectEventType.FAILED_SAVE_PROJECTS),
    POST_SAVE_PROJECTS(false, true, false, ProjectEventType.FAILED_SAVE_PROJECTS),

    FAILED_INIT(false, false, true, null),
    PRE_INIT(true, false, false, ProjectEventType.FAILED_INIT),
    POST_INIT(false, true, false, ProjectEventType.FAILED_INIT),

    FAILED_ROLLBACK(false, false, true, null),
    PRE_ROLLBACK(true, false, false, ProjectEventType.FAILED_ROLLBACK),
    POST_ROLLBACK(false, true, false, ProjectEventType.FAILED_ROLLBACK),

    FAILED_ROLLBACK_PROJECTS(false, false, true, null),
    /**
     * Unqualified names like FAILED_ROLLBACK_PROJECTS are checked by the compiler, so misplacing
     * the FAILED_ line here fails the build instead of yielding null.
     */
    PRE_ROLLBACK_PROJECTS(true, false, false, FAILED_ROLLBACK_PROJECTS),
    POST_ROLLBACK_PROJECTS(false, true, false, FAILED_ROLLBACK_PROJECTS),

    FAILED_LOAD(false, false, true, null),
    PRE_LOAD(true, false, false, ProjectEventType.FAILED_LOAD),
    POST_LOAD(false, true, false, ProjectEventType.FAILED_LOAD),

    FAILED_UNLOAD(false, false, true, null),
    PRE_UNLOAD(true, false, false, ProjectEventType.FAILED_UNLOAD),
    POST_UNLOAD(false, true, false, ProjectEventType.FAILED_UNLOAD),

    FAILED_ADD_PROJECT(false, false, true, null),
    PRE_ADD_PROJECT(true, false, false, ProjectEventType.FAILED_ADD_PROJECT),
    POST_ADD_PROJECT(false, true, false, ProjectEventType.FAILED_ADD_PROJECT),

    FAILED_REMOVE_PROJECT(false, false, true, null),
    PRE_REMOVE_PROJECT(true, false, false, FAILED_REMOVE_PROJECT),
    POST_REMOVE_PROJECT(false, true, false, FAILED_REMOVE_PROJECT),

    FAILED_REMOVE_PROJECTS(false, false, true, null),
    PRE_REMOVE_PROJECTS(true, false, false, FAILED_REMOVE_PROJECTS),
    POST_REMOVE_PROJECTS(false, true, false, FAILED_REMOVE_PROJECTS),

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
    PRE_RELOCATE_IN(true, false, false, ProjectEventType.FAILED_RELOCATE_IN),
    POST_RELOCATE_IN(false, true, false, ProjectEventType.FAILED_RELOCATE_IN),

    FAILED_FINALIZE_RELOCATE(false, false, true, null),
    PRE_FINALIZE_RELOCATE(true, false, false, ProjectEventType.FAILED_FINALIZE_RELOCATE),
    POST_FINALIZE_RELOCATE(false, true, false, ProjectEventType.FAILED_FINALIZE_RELOCATE),

    FAILED_PHYSICAL_PROJECT_DETACH(false, false, true, null),
    PRE_PHYSICAL_PROJECT_DETACH(true, false, false, ProjectEventType.FAILED_PHYSICAL_PROJECT_DETACH),
    POST_PHYSICAL_PROJECT_DETACH(false, true, false, ProjectEventType.FAILED_PHYSICAL_PROJECT_DETACH),

    FAILED_IMPORT_FEATURES(false, false, true, null),
    PRE_IMPORT_FEATURES(true, false, false, ProjectEventType.FAILED_IMPORT_FEATURES),
    POST_IMPORT_FEATURES(false, true, false, ProjectEventType.FAILED_IMPORT_FEATURES),

    FAILED_INSTALL_FEATURES(false, false, true, null),
    PRE_INSTALL_FEATURES(true, false, false, ProjectEventType.FAILED_INSTALL_FEATURES),
    POST_INSTALL_FEATURES(false, true, false, ProjectEventType.FAILED_INSTALL_FEATURES),

    FAILED_UNINSTALL_FEATURES(false, false, true, null),
    PRE_UNINSTALL_FEATURES(true, false, false, ProjectEventType.FAILED_UNINSTALL_FEATURES),
    POST_UNINSTALL_FEATURES(false, true, false, ProjectEventType.FAILED_UNINSTALL_FEATURES),

    FAILED_EXTRACT_PROJECT(false, false, true, null),
    PRE_EXTRACT_PROJECT(true, false, false, ProjectEventType.FAILED_EXTRACT_PROJECT),
    POST_EXTRACT_PROJECT(false, true, false, ProjectEventType.FAILED_EXTRACT_PROJECT),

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
    /**
     * The semicolon after the last triple ends the constant list; new triples go before it,
     * FAILED_ first.
     */
    POST_BULK_DETACH(false, true, false, FAILED_BULK_DETACH);

    /**
     * Exactly one of these three flags is true for each declared constant.
     */
    private final boolean preEvent;
    private final boolean postEvent;
    private final boolean failureEvent;
    /**
     * Package-private, unlike the flags, so code in this package may read it directly; it is null
     * for every FAILED_ constant.
     */
    final ProjectEventType failureEventType;

    /**
     * Runs once per constant during class initialisation, in declaration order, which is why a
     * referenced FAILED_ constant must already exist.
     */
    private ProjectEventType(final boolean preEvent, final boolean postEvent, final boolean failureEvent,
            final ProjectEventType failureEventType) {
        this.preEvent = preEvent;
        this.postEvent = postEvent;
        this.failureEvent = failureEvent;
        this.failureEventType = failureEventType;
    }

    @Override
    public boolean isFailedEvent() {
        return failureEvent;
    }

    @Override
    public boolean isPostEvent() {
        return postEvent;
    }

    @Override
    public boolean isPreEvent() {
        return preEvent;
    }

    /**
     * Returns null for FAILED_ constants, so following the link twice from a PRE_ or POST_
     * constant always ends in null, e.g. POST_SAVE to FAILED_SAVE to null.
     */
    @Override
    public ProjectEventType getFailedEvent() {
        return failureEventType;
    }
}
