package com.quadalin.ci.persistence;

/**
 * Receives both PRE and POST notifications, which are told apart by getNotificationType().
 */
public interface LifecycleListener {
    /**
     * Performed before specific Lifecycle event is fired.
     * If cancelled all further events are dropped.
     * @param event
     * May ask for force by calling {@link LifecycleEvent#getProgressMonitor()}{@link IProgressMonitor#setCanceled(boolean)}
     */
    void notify(LifecycleEvent event);

    /**
     * For all "failed" life cycle events.
     */
    void notifyFailure(LifecycleEvent event);

}
