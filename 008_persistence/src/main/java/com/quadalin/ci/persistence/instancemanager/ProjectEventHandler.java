package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.ProjectEvent;

/**
 * Receives the project events the instance manager reacts to, one method per event type: before,
 * after and on failure of open, load, update, rollback, unload, save and project removal.
 */
public interface ProjectEventHandler {

    /**
     * Called before the open operation.
     */
    void preOpen(ProjectEvent event);

    /**
     * Called after the open operation succeeded.
     */
    void postOpen(ProjectEvent event);

    /**
     * Called when the open operation failed.
     */
    void failedToOpen(ProjectEvent event);

    /**
     * Called before the load operation.
     */
    void preLoad(ProjectEvent event);

    /**
     * Called after the load operation succeeded.
     */
    void postLoad(ProjectEvent event);

    /**
     * Called when the load operation failed.
     */
    void failedLoad(ProjectEvent event);

    /**
     * Called before the update operation.
     */
    void preUpdate(ProjectEvent event);

    /**
     * Called after the update operation succeeded.
     */
    void postUpdate(ProjectEvent event);

    /**
     * Called when the update operation failed.
     */
    void failedUpdate(ProjectEvent event);

    /**
     * Called before the rollback operation.
     */
    void preRollback(ProjectEvent event);

    /**
     * Called after the rollback operation succeeded.
     */
    void postRollback(ProjectEvent event);

    /**
     * Called when the rollback operation failed.
     */
    void failedRollback(ProjectEvent event);

    /**
     * Called before the unload operation.
     */
    void preUnload(ProjectEvent event);

    /**
     * Called after the unload operation succeeded.
     */
    void postUnload(ProjectEvent event);

    /**
     * Called when the unload operation failed.
     */
    void failedUnload(ProjectEvent event);

    /**
     * Called before the save operation.
     */
    void preSave(ProjectEvent event);

    /**
     * Called after the save operation succeeded.
     */
    void postSave(ProjectEvent event);

    /**
     * Called when the save operation failed.
     */
    void failedSave(ProjectEvent event);

    /**
     * Called before the remove project operation.
     */
    void preRemoveProject(ProjectEvent event);

    /**
     * Called after the remove project operation succeeded.
     */
    void postRemoveProject(ProjectEvent event);

    /**
     * Called when the remove project operation failed.
     */
    void failedRemoveProject(ProjectEvent event);
}
