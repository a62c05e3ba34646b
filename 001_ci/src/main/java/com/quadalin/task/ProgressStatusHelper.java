package com.quadalin.task;

/**
 * Reporting on a {@link ProgressStatus}.
 */
public final class ProgressStatusHelper {

    private ProgressStatusHelper() {
    }

    /**
     * Completes the status: the rest of its work up to the maximum is reported.
     */
    public static void done(ProgressStatus status) {
        status.done();
    }

    /**
     * Reports the given amount of work on the status.
     */
    public static void worked(ProgressStatus status, int work) {
        status.worked(work);
    }
}
