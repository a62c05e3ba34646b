/*
 * Runs a task wrapped in lifecycle events and a single progress budget. An optional validation
 * step comes first, then the pre event, the task body, an optional mount save, and finally either
 * the post event or, if anything from the pre event onward fails, the failed event. TaskConfig
 * holds the task name, the work units for each step and the optional context project. executeTask
 * adapts a Task into the TaskRunner that _executeTask drives. The monitor is always marked done,
 * even when a step throws.
 */
package com.quadalin.ci.persistence.spi.util;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class TaskUtil {

	protected static void _executeTask(TaskRunner task, BaseTask event,
			TaskConfig config, IProgressMonitor progress) throws Exception {
		if (progress == null) {
			progress = new NullProgressMonitor();
		}
		try {
			// The total covers one pre slot plus one post or failed slot. For example, with jobWok
			// 10, workPerEvent 1 and the other two at 0, the total is 12: 1 pre, 10 job, 1 post or
			// failed.
			progress.beginTask(config.taskName, config.jobWok
					+ config.validateWork + config.structureUpdateWork
					+ config.workPerEvent * 2);
			// Validation runs before the try that tracks completion, so an exception thrown here
			// skips the failed event.
			if (event instanceof Validating) {
				((Validating) event).validate(new SubProgressMonitor(progress,
						config.validateWork));
			}
			// set only after the post event has been fired as well
			boolean completed = false;
			try {
				boolean success = false;
				try {
					event.firePreEvent(new SubProgressMonitor(progress,
							config.workPerEvent));
					task.runTask(new SubProgressMonitor(progress, config.jobWok));
					success = true;
				} finally {
					// Runs in a finally block, so mounts are saved whether or not the task
					// succeeded, with success telling saveMounts which case applies. An exception
					// from the save also leaves completed false.
					if (config.contextProject != null) {
						MountHelper.saveMounts(config.contextProject, success,
								new SubProgressMonitor(progress, config.structureUpdateWork));
					}
				}

				event.firePostEvent(new SubProgressMonitor(progress,
						config.workPerEvent));
				completed = true;
			} finally {
				// Reached on any exception from the pre event, the task, the mount save or the
				// post event itself.
				if (!completed) {
					event.fireFailedEvent(new SubProgressMonitor(progress,
							config.workPerEvent));
				}
			}
		} finally {
			progress.done();
		}
	}

	public static void executeTask(final Task task, TaskConfig config,
			@CheckForNull IProgressMonitor progress) throws Exception {
		_executeTask(new TaskRunner() {
			@Override
			public void runTask(IProgressMonitor progress) throws Exception {
				task.execute(progress);
			}
		}, task, config, progress);
	}

	public interface BaseTask {
		void firePreEvent(IProgressMonitor progress);

		void firePostEvent(IProgressMonitor progress);

		void fireFailedEvent(IProgressMonitor progress);
	}

	public interface Validating {
		void validate(IProgressMonitor progress);
	}

	public interface Task extends BaseTask {
		void execute(IProgressMonitor progress) throws Exception;
	}

	public interface ValidatingTask extends Task, Validating {

	}

	public interface TaskRunner {
		void runTask(IProgressMonitor progress) throws Exception;
	}

	public static class TaskConfig {
		private IProject contextProject;
		private String taskName;
		private int jobWok;
		private int validateWork;
		private int workPerEvent;
		private int structureUpdateWork;

		/**
		 * validateWork becomes 0, so no validation work is budgeted.
		 */
		public TaskConfig(String taskName, int jobWok, int workPerEvent) {
			this(taskName, jobWok, workPerEvent, 0);
		}

		/**
		 * With no context project and structureUpdateWork 0, the mount save step is skipped
		 * entirely.
		 */
		public TaskConfig(String taskName, int jobWok, int workPerEvent,
				int validateWork) {
			this(taskName, jobWok, workPerEvent, validateWork, null, 0);
		}

		public TaskConfig(String taskName, int jobWok, int workPerEvent,
				int validateWork, IProject contextProject,
				int structureUpdateWork) {
			this.contextProject = contextProject;
			this.taskName = taskName;
			this.jobWok = jobWok;
			this.validateWork = validateWork;
			this.workPerEvent = workPerEvent;
			this.structureUpdateWork = structureUpdateWork;
		}
	}

}
