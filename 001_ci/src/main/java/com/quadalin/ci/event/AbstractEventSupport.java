/*
 * Base class that sends an event to a list of listeners, with subclasses deciding how one listener
 * is notified. fireEvent splits the monitor into equal 100-tick shares, one per listener. It
 * catches each listener's failure so the exception policy decides the outcome. The listener list
 * is shared state and may change while events are being fired.
 */
package com.quadalin.ci.event;

import com.quadalin.task.CancelProgressStatus;
import com.quadalin.task.ProgressStatus;
import com.quadalin.task.ProgressStatusHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AbstractEventSupport<L, E> {
    public static final Logger LOG = LogManager.getLogger(AbstractEventSupport.class);
    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
     * fireEvent do not change the pass already under way.
     */
    protected final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<>();
    private final ProgressStatus EMPTY_PROGRESS = new CancelProgressStatus();
    private final int DEFAULT_PROGRESS_TIC = 100;

    private ExceptionHandlingPolicy exceptionHandlingPolicy = ExceptionHandlingPolicy.IGNORE;

    /**
     * Default constructor will assume IGNORE exception handling policy
     *
     * @see ExceptionHandlingPolicy#IGNORE
     */
    public AbstractEventSupport() {
        this(ExceptionHandlingPolicy.IGNORE);
    }

    public AbstractEventSupport(ExceptionHandlingPolicy policy) {
        this.exceptionHandlingPolicy = policy;
    }

    public void addListener(L listener) {
        Objects.requireNonNull(listener, "listener cannot be null");
        // addIfAbsent keeps each listener registered once, so it is notified once per event.
        listeners.addIfAbsent(listener);
    }

    /**
     * Remove listener. Listener will not be called on future event.
     * Time complexity O(n)
     *
     * @param listener to remove from list
     */
    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    /**
     * @return zero if no listeners added
     */
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * @return copy of current listeners array list
     */
    public List<L> getListeners() {
        return new ArrayList<>(listeners);
    }

    public void fireEvent(E event, ProgressStatus monitor) {
        // Only events implementing EventWithProgress get a sub-monitor; for other events the
        // parent just advances one share per listener.
        boolean eventIsWithProgressable = event instanceof EventWithProgress;
        // Total work is one share per listener, so 3 listeners give 300; the long cast keeps the
        // product from overflowing int.
        monitor.init("", (long) listeners.size() * DEFAULT_PROGRESS_TIC);
        try {
            EventSubProgressMonitor eventProgressMonitor = null;
            for (L listener : listeners) {
                if (eventIsWithProgressable) {
                    // A fresh sub-monitor worth 100 parent ticks replaces the one set on the event
                    // for the previous listener.
                    eventProgressMonitor = new EventSubProgressMonitor(monitor, DEFAULT_PROGRESS_TIC, true);
                    ((EventWithProgress) event).setProgressMonitor(eventProgressMonitor);
                }

                try {
                    notify(listener, event);
                } catch (Throwable e) {
                    // Every failure is logged at debug level. The policy then decides whether it
                    // is also logged as an error and how it is handled.
                    LOG.debug("Listener failed on notification:", e);
                    if (exceptionHandlingPolicy.logBeforeHandle()) {
                        LOG.error("Listener failed on notification:", e);
                    }
                    exceptionHandlingPolicy.handleException(e);
                }

                // If the listener finished its sub-monitor, its share is already counted. If it
                // started but did not finish, the sub-monitor is completed. If it never started,
                // the parent is advanced by the share directly.
                if (eventProgressMonitor != null) {
                    if (!eventProgressMonitor.isDone()) {
                        if (eventProgressMonitor.isBegin()) {
                            ProgressStatusHelper.done(eventProgressMonitor);
                        } else {
                            ProgressStatusHelper.worked(monitor, DEFAULT_PROGRESS_TIC);
                        }
                    }
                } else {
                    ProgressStatusHelper.worked(monitor, DEFAULT_PROGRESS_TIC);
                }
            }
        } finally {
            // The parent is marked done even when an exception leaves the loop.
            ProgressStatusHelper.done(monitor);
        }
    }

    /**
     * Fires the event reporting on a plain {@link IProgressMonitor}, as the persistence code
     * passes one; a null monitor reports to no one.
     */
    public void fireEvent(E event, IProgressMonitor monitor) {
        // A monitor that is already a ProgressStatus is used as is; any other monitor is wrapped.
        fireEvent(event, monitor instanceof ProgressStatus ? (ProgressStatus) monitor
                : new ProgressStatus(monitor == null ? new NullProgressMonitor() : monitor));
    }

    public final void fireEvent(E event) {
        fireEvent(event, EMPTY_PROGRESS);
    }

    protected abstract void notify(L listener, E event);
}
