/*
 * Runs tasks through the inherited TaskUtil machinery and narrows the exceptions that escape to
 * those each task type declares. Each execute method wraps the task in the matching runner and
 * passes runner, task, config and monitor to _executeTask. Exceptions of a declared class come out
 * unchanged, and runtime exceptions pass through. Any other checked exception is wrapped in a
 * PersistenceRuntimeException.
 */
package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.util.TaskUtil;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;

public class TaskExecutor extends TaskUtil {
    
    public interface ThrowingTask<E1 extends Exception> extends BaseTask {
        void execute(IProgressMonitor monitor) throws E1;
    }
    
    public interface DoubleThrowingTask<E1 extends Exception, E2 extends Exception> extends BaseTask {
        void execute(IProgressMonitor monitor) throws E1, E2;
    }
    
    public interface ValidatingThrowingTask<E1 extends Exception> extends ThrowingTask<E1>, Validating {
    }
    
    public interface ValidatingDoubleThrowingTask<E1 extends Exception, E2 extends Exception>
            extends DoubleThrowingTask<E1, E2>, Validating {
    }
    
    public static void executeUnchecked(Task task, TaskConfig config,
            @CheckForNull IProgressMonitor monitor) {
        
        try {
            _executeTask(new PlainTaskRunner(task), task, config, monitor);
        } catch (Exception e) {
            // No checked exception is declared here, so checked failures come out wrapped and
            // runtime ones unchanged.
            rethrow(e);
        }
    }
    
    public static <E1 extends Exception> void executeThrowing(ThrowingTask<E1> task, Class<E1> tClass,
            TaskConfig config, @CheckForNull IProgressMonitor monitor) throws E1 {
        try {
            _executeTask(new ThrowingTaskRunner(task), task, config, monitor);
        } catch (Exception e) {
            // isAssignableFrom also accepts subclasses, and this test is what makes the unchecked
            // cast sound. Example: with IOException as tClass, a FileNotFoundException is rethrown
            // as it is, while an InterruptedException is wrapped.
            if (tClass.isAssignableFrom(e.getClass())) {
                throw (E1) e;
            }
            rethrow(e);
        }
    }
    
    /**
     * Rethrows runtime exceptions as they are and wraps checked ones into a {@link PersistenceRuntimeException}.
     */
    protected static void rethrow(Exception e) {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new PersistenceRuntimeException(e);
    }
    
    public static <E1 extends Exception, E2 extends Exception> void executeDoubleThrowing(DoubleThrowingTask<E1, E2> task,
            Class<E1> tClass1, Class<E2> tClass2, TaskConfig config, @CheckForNull IProgressMonitor monitor) throws E1, E2 {
        
        try {
            _executeTask(new DoubleThrowingTaskRunner(task), task, config, monitor);
        } catch (Exception e) {
            // The first class is tested first, so an exception matching both classes is rethrown
            // as E1.
            if (tClass1.isAssignableFrom(e.getClass())) {
                throw (E1) e;
            }
            if (tClass2.isAssignableFrom(e.getClass())) {
                throw (E2) e;
            }
            rethrow(e);
        }
    }
}
