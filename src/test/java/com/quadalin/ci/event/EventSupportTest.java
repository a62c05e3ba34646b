/*
 * Pins down how EventSupport dispatches String events and events that carry progress. Listeners
 * are told in the order they were first added, and one added twice is told once. The IGNORE policy
 * carries on past a throwing listener, while RETHROW stops there and throws. Progress is split
 * over the caller's monitor. Tests record what each listener saw in the told list, which JUnit
 * makes fresh for each test instance, and count progress through RecordingMonitor.
 */
package com.quadalin.ci.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

public class EventSupportTest {

    private final List<String> told = new ArrayList<>();

    private Listener<String> listener(String name) {
        return event -> told.add(name + ":" + event);
    }

    private Listener<String> failing() {
        // Records before throwing, so a test can tell the listener was reached.
        return event -> {
            told.add("failing:" + event);
            throw new IllegalStateException("listener failed");
        };
    }

    @Test
    public void listenersAreToldInTheOrderTheyWereAdded() {
        EventSupport<Listener<String>, String> support = new EventSupport<>();
        Listener<String> first = listener("first");
        support.addListener(first);
        support.addListener(listener("second"));
        support.addListener(first);

        support.fireEvent("e");

        assertEquals(List.of("first:e", "second:e"), told);
    }

    @Test
    public void ignorePolicyTellsTheListenersAfterAFailingOne() {
        EventSupport<Listener<String>, String> support = new EventSupport<>(ExceptionHandlingPolicy.IGNORE);
        support.addListener(failing());
        support.addListener(listener("after"));

        support.fireEvent("e");

        assertEquals(List.of("failing:e", "after:e"), told);
    }

    @Test
    public void rethrowPolicyStopsAtTheFailingListener() {
        EventSupport<Listener<String>, String> support = new EventSupport<>(ExceptionHandlingPolicy.RETHROW);
        support.addListener(failing());
        support.addListener(listener("after"));
        RecordingMonitor monitor = new RecordingMonitor();

        try {
            support.fireEvent("e", monitor);
            // Reached only if fireEvent returns without throwing.
            fail("the listener's exception is thrown on");
        } catch (IllegalStateException e) {
            assertEquals("listener failed", e.getMessage());
        }
        assertEquals(List.of("failing:e"), told);
        assertTrue("the monitor is done even when the policy rethrows", monitor.done);
    }

    @Test
    public void eachListenerReportsItsShareOnTheCallersMonitor() {
        EventSupport<Listener<ProgressEvent>, ProgressEvent> support = new EventSupport<>();
        List<IProgressMonitor> given = new ArrayList<>();
        // One listener does half its work and stops, one finishes, one never begins.
        support.addListener(event -> {
            given.add(event.getProgressMonitor());
            event.getProgressMonitor().beginTask("half", 10);
            event.getProgressMonitor().worked(5);
        });
        support.addListener(event -> {
            event.getProgressMonitor().beginTask("all", 4);
            event.getProgressMonitor().worked(4);
            event.getProgressMonitor().done();
        });
        support.addListener(event -> given.add(event.getProgressMonitor()));
        RecordingMonitor monitor = new RecordingMonitor();

        support.fireEvent(new ProgressEvent(), monitor);

        // Three listeners at 100 units each give 300 in total. All 300 are expected as worked
        // although one listener stopped at 5 of 10 and one never began, so each share is expected
        // to be filled once its listener returns.
        assertEquals(300, monitor.total);
        assertEquals(300.0, monitor.worked, 0.001);
        assertTrue(monitor.done);
        assertTrue("each listener gets its own sub-monitor", given.get(0) != given.get(1));
    }

    @Test
    public void aNullMonitorReportsToNoOne() {
        EventSupport<Listener<String>, String> support = new EventSupport<>();
        support.addListener(listener("only"));

        // The cast fixes which two-argument overload takes the null.
        support.fireEvent("e", (IProgressMonitor) null);

        assertEquals(List.of("only:e"), told);
    }

    static class ProgressEvent implements EventWithProgress {
        private IProgressMonitor monitor;

        @Override
        public IProgressMonitor getProgressMonitor() {
            return monitor;
        }

        @Override
        public void setProgressMonitor(IProgressMonitor progressMonitor) {
            monitor = progressMonitor;
        }
    }

    /**
     * Overrides the no-op methods of NullProgressMonitor. worked is routed to internalWorked so
     * whole and fractional work add up in one double, and beginTask keeps only the latest total.
     */
    static class RecordingMonitor extends NullProgressMonitor {
        int total;
        double worked;
        boolean done;

        @Override
        public void beginTask(String name, int totalWork) {
            total = totalWork;
        }

        @Override
        public void internalWorked(double work) {
            worked += work;
        }

        @Override
        public void worked(int work) {
            internalWorked(work);
        }

        @Override
        public void done() {
            done = true;
        }
    }
}
