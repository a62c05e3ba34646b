/*
 * Rebuilds a primary project's structure after an operation. It finds the projects the primary
 * holds that are no longer among its attached projects and removes them through a mounting
 * transaction. It then re-establishes mounting for the remaining attached projects and dispatches
 * complex-operation events and feature operations to each project's MountingCoordinator. Projects
 * queued by unload get their share points refreshed, the mounting transaction is prepared and
 * possibly committed, and the dropped projects are physically detached. unload only queues, and
 * load drains the queue. When the command itself failed, runtime failures of the update are logged
 * instead of thrown.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.extraction.DefaultPhysicalDetachStrategy;
import com.quadalin.ci.persistence.extraction.ProjectDetacher;
import com.quadalin.ci.persistence.extraction.ProjectUsageDetacher;
import com.quadalin.ci.persistence.access.load.FeatureOperation;
import com.quadalin.ci.persistence.access.load.FeatureOperations;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.access.load.MountingTransactionService;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.proxyinternal.ComplexOperationHandler;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.decomposition.PhysicalDetachStrategy;
import com.quadalin.ci.persistence.decomposition.PhysicalDetachStrategyService;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveMethod;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventTreeIterator;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEventService;
import com.quadalin.ci.persistence.versioning.Versioning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;

public class ProjectStructureUpdater
		implements ProjectLoader
{

	private static final Logger log = Logger.getLogger(ProjectStructureUpdater.class);

	AbstractPrimaryProject primaryProject;

	private final ProjectDetacher projectRemover;

	/**
	 * These are projects queued by unload. updateMountedProjects snapshots and clears the set, so
	 * anything queued during an update waits for the next load.
	 */
	private Set<IProject> pendingProjects = new HashSet<IProject>();


	public ProjectStructureUpdater(AbstractPrimaryProject primaryProject)
	{
		this.primaryProject = primaryProject;
		this.projectRemover = new ProjectDetacher(primaryProject);
	}


	@Override
	public void unload(IProject project)
	{
		pendingProjects.add(project);
	}


	@Override
	public void load(boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException
	{
		updateStructureWithRecovery(null, isCommandSucess, monitor);
	}


	@Override
	public void load(FeatureOperation operation, boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException
	{
		if (operation == null)
		{
			throw new IllegalArgumentException("NonComplexOperation not provided");
		}
		updateStructureWithRecovery(operation, isCommandSucess, monitor);
	}


	/**
	 * Only RuntimeException and Error are caught here; checked PersistenceException and
	 * ProjectAllocationException always propagate.
	 */
	private void updateStructureWithRecovery(FeatureOperation operation, boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		try
		{
			doUpdateStructure(operation, isCommandSucess, monitor);
		}
		catch (final RuntimeException e)
		{
			handleUpdateFailure(isCommandSucess, e, "After operation failure project structure update failed too");

		}
		catch (final Error e)
		{
			handleUpdateFailure(isCommandSucess, e, "After operation failure project structure update failed too");
		}
	}


	/**
	 * The flag decides the outcome. false logs and swallows, so the earlier failure stays the one
	 * reported; true rethrows an Error or RuntimeException unchanged and wraps any other
	 * Throwable.
	 */
	private void handleUpdateFailure(boolean isCommandSucess, Throwable e, String errorMessage)
	{
		if (!isCommandSucess)
		{
			log.error(errorMessage, e);
		}
		else
		{
			if (e instanceof Error)
			{
				throw (Error) e;
			}
			if (e instanceof RuntimeException)
			{
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}


	private void doUpdateStructure(FeatureOperation operation, boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		try
		{
			// 4000 of these units go to updateProjects and 1000 to the complex-operation handler,
			// or are marked worked when it is skipped.
			monitor.beginTask("", 5000);

			final IComplexOperationEvent event = getLastPreOperationEvent();
			List<FeatureOperation> ops = null;

			if (event != null)
			{
				// Inside a complex operation, operations gather in the context's
				// FeatureOperations, and the current operation is appended to them.
				final FeatureOperations featureOps = FeatureOperations
						.fromContext(ComplexOperationEventsUtil.getCurrentContext(primaryProject), operation != null);
				if (featureOps != null)
				{
					if (operation != null)
					{
						featureOps.addOperation(operation);
					}
					ops = featureOps.getOperations();
				}
			}
			if (ops == null)
			{
				// Outside a complex operation, or with no FeatureOperations in the context, only
				// the passed operation (if any) is processed.
				ops = operation != null ? Collections.singletonList(operation) : Collections.<FeatureOperation>emptyList();
			}

			// && binds tighter than ||. An update runs for a qualifying event with no operation,
			// or for an operation with no event. Example: an event plus an operation only adds the
			// operation to the context above and skips the update.
			if (event != null && operation == null && isStructureUpdateNeeded(event) || (event == null && operation != null))
			{
				boolean done = false;
				try
				{
					updateProjects(event, ops, isCommandSucess, new SubProgressMonitor(monitor, 4000));
					done = true;
				}
				finally
				{
					// The handler also runs when updateProjects threw, so instance handling still
					// sees the event.
					if (event != null)
					{
						try
						{
							final ComplexOperationHandler handler = (ComplexOperationHandler) primaryProject
									.getService(InstanceManagerService.class);
							if (handler != null)
							{
								handler.handleComplexOperation(event, new SubProgressMonitor(monitor, 1000));
							}
							else
							{
								monitor.worked(1000);
							}
						}
						catch (final RuntimeException e)
						{
							// done is false when updateProjects threw. A handler failure is then
							// only logged, so the original exception leaves the finally block.
							handleUpdateFailure(done, e, "After project structure update failure instance restore failed too");
						}
						catch (final Error e)
						{
							handleUpdateFailure(done, e, "After project structure update failure instance restore failed too");
						}
					}
					else
					{
						monitor.worked(1000);
					}
				}
			}
		}
		finally
		{
			monitor.done();
		}
	}


	/**
	 * The structure is rebuilt only at a root event, at the outermost UPDATE event, or at an
	 * EXTRACT_PROJECT event; other nested events leave it for an enclosing level.
	 */
	private boolean isStructureUpdateNeeded(IComplexOperationEvent event)
	{
		if (isRootEvent(event) || isOutermostUpdateEvent(event) || isExtractProjectEvent(event))
		{
			return true;
		}
		return false;
	}


	private static boolean isRootEvent(IComplexOperationEvent event)
	{
		if (event.getParent() == null)
		{
			return true;
		}
		return false;
	}


	private static boolean isExtractProjectEvent(
			IComplexOperationEvent event)
	{
		if (event.getEventType() == ComplexOperationEventType.EXTRACT_PROJECT)
		{
			return true;
		}
		return false;
	}


	private void updateProjects(IComplexOperationEvent event, List<FeatureOperation> ops, boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		try
		{
			monitor.beginTask("Updating project structure", 7000);

			// The caller's condition normally prevents this, since without an event it passes a
			// one-element operation list.
			if (event == null && ops.isEmpty())
			{
				throw new IllegalArgumentException("Either complex or non-complex operation should be available");
			}

			Set<IAttachedProject> allAttachedProjects = AttachmentUtil.getAllAttachedProjects(primaryProject);

			monitor.subTask("Collecting unused projects");
			final Set<IAttachedProject> unused = collectUnusedProjects(allAttachedProjects);
			monitor.worked(100);

			// determine detach method
			AttachedProjectRemoveMethod removeMethod = AttachedProjectRemoveMethod.getDefaultMethod();
			// Only a complex operation has a usage detacher. It supplies the dependent usages to
			// drop and a remove method that overrides the default.
			ProjectUsageDetacher projectUsageDetacher = event != null
					? ProjectUsageDetacher.forContext(ComplexOperationEventsUtil.getCurrentContext(primaryProject), false)
					: null;
			Map<IProject, Set<IProject>> dependentProjectUsages = Collections.emptyMap();
			if (projectUsageDetacher != null)
			{
				dependentProjectUsages = projectUsageDetacher.getDependents();
				removeMethod = projectUsageDetacher.getRemoveMethod();
			}

			// The transaction is created up front but prepared only if something is to be removed;
			// the finally below commits or rolls it back.
			MountingTransactionService.MountingTransaction mountingTransaction = MountHelper
					.removeAttachedProjects(primaryProject, dependentProjectUsages, unused, removeMethod);

			final boolean isPhysicHandlingEnabled = getDetachStrategy().prepareBeforeUpdatingProjectStructure();
			boolean isAnyRemovedProjects = false;
			boolean isAnySharedProjects = false;
			boolean removeStarted = false;
			SharedReferenceLocks.ReferenceHandle referenceHandle = null;

			try
			{

				monitor.subTask("Removing unused projects");

				// Dependent usages alone count as removals, but the shared-reference locks and
				// physical detach below apply only to unused projects.
				isAnyRemovedProjects = !unused.isEmpty() || !dependentProjectUsages.isEmpty();
				isAnySharedProjects = !unused.isEmpty();

				if (isAnyRemovedProjects)
				{

					mountingTransaction.prepare(new SubProgressMonitor(monitor, 100));
					if (isAnySharedProjects && isPhysicHandlingEnabled)
					{
						referenceHandle = SharedReferenceLocks
								.collectLockedReferences(unused, new SubProgressMonitor(monitor, 600));
					}
					else
					{
						monitor.worked(600);
					}
					// This flag is set only after prepare and lock collection both succeed. If
					// either throws, the finally rolls back and takes the failure path.
					removeStarted = true;
				}
				else
				{
					monitor.worked(700);
				}
			}
			finally
			{
				// the rest of the structure update runs even if removing the unused projects failed
				if (isAnyRemovedProjects)
				{
					if (removeStarted)
					{
						mountingTransaction.commit(new NullProgressMonitor());
						if (projectUsageDetacher != null)
						{
							// cleanup is done only in successful case
							projectUsageDetacher.clear();
						}
					}
					else
					{
						mountingTransaction.rollback(new NullProgressMonitor());
						if (projectUsageDetacher != null)
						{
							projectUsageDetacher.restore();
						}
						// After a rollback the attached set is read again and unused is emptied,
						// so later steps treat nothing as removed.
						allAttachedProjects = AttachmentUtil.getAllAttachedProjects(primaryProject);
						unused.clear();
					}
				}
				monitor.worked(100);

				// This step uses the possibly refreshed attached set, so a rolled-back removal is
				// mounted as before.
				rebuildMounting(allAttachedProjects, monitor);

				final Map<IProject, List<FeatureOperation>> opsByProject = groupOperationsByProject(ops);
				monitor.worked(50);

				// This must precede processRemainingOperations. It removes from opsByProject each
				// project it dispatches, so the next step only handles projects with operations
				// but no events.
				processMountingRoutines(event, opsByProject, isCommandSucess, monitor);

				processRemainingOperations(opsByProject, isCommandSucess, monitor);

				// Projects dropped as unused are excluded from the share-point refresh.
				updateMountedProjects(unused, new SubProgressMonitor(monitor, 1000));

				prepareMountingTransaction(event, monitor);

				detachUnusedProjects(unused, removeMethod, isAnySharedProjects, isPhysicHandlingEnabled, removeStarted,
						referenceHandle, monitor);
			}
		}
		finally
		{
			monitor.done();
		}
	}


	/**
	 * A project counts as unused when the primary still lists it but it is absent from the given
	 * attached set. An empty result means nothing to remove.
	 */
	private Set<IAttachedProject> collectUnusedProjects(Set<IAttachedProject> attachedProjects)
	{
		final Set<IAttachedProject> unused = new HashSet<IAttachedProject>();
		for (IAttachedProject attachedProject : this.primaryProject.getProjects())
		{
			if (!attachedProjects.contains(attachedProject))
			{
				unused.add(attachedProject);
			}
		}

		return unused;
	}


	private PhysicalDetachStrategy getDetachStrategy()
	{
		final PhysicalDetachStrategyService detachProjectService = this.primaryProject.getService(PhysicalDetachStrategyService.class);
		// Without a registered strategy service, DefaultPhysicalDetachStrategy is used.
		return detachProjectService != null ? detachProjectService : new DefaultPhysicalDetachStrategy();
	}


	/**
	 * Operation order is kept within each project's list, but the order of projects is that of a
	 * HashMap.
	 */
	private Map<IProject, List<FeatureOperation>> groupOperationsByProject(List<FeatureOperation> ops)
	{
		final Map<IProject, List<FeatureOperation>> opsByProject = new HashMap<IProject, List<FeatureOperation>>();
		for (FeatureOperation op : ops)
		{
			List<FeatureOperation> list = opsByProject.get(op.getProject());
			if (list == null)
			{
				opsByProject.put(op.getProject(), list = new ArrayList<FeatureOperation>());
			}
			list.add(op);
		}
		return opsByProject;
	}


	private List<IComplexOperationEvent> getFeatureOperationsEventsForAttachedProjectRemove(IComplexOperationEvent event)
	{
		List<IComplexOperationEvent> featureOperationsEvents = new ArrayList<IComplexOperationEvent>();
		// All events yielded by the tree iterator are flattened into one list in iteration order.
		final TreeIterator<?> iter = new ComplexOperationEventTreeIterator(event);
		while (iter.hasNext())
		{
			featureOperationsEvents.add((IComplexOperationEvent) iter.next());
		}

		return featureOperationsEvents;
	}


	private void processMountingRoutines(IComplexOperationEvent event, Map<IProject, List<FeatureOperation>> opsByProject,
			boolean isCommandSucess, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		if (event != null)
		{
			monitor.subTask("Collecting processed operations");
			final List<IComplexOperationEvent> featureOperationsEvents = getFeatureOperationsEventsForAttachedProjectRemove(event);
			monitor.worked(50);
			monitor.subTask("Processing mounting-related routines");
			if (!featureOperationsEvents.isEmpty())
			{
				// A LinkedHashMap keeps projects in the order their first event appeared, and that
				// order is the dispatch order.
				final Map<IProject, List<IComplexOperationEvent>> eventsByProject = new LinkedHashMap<IProject, List<IComplexOperationEvent>>();
				for (IComplexOperationEvent elem : featureOperationsEvents)
				{
					// A multi-project event is added to the list of every project it touches.
					if (elem.isMultiProject())
					{
						for (IProject project : elem.getAllProjects())
						{
							addEventForProject(eventsByProject, project, elem);
						}
						continue;
					}
					addEventForProject(eventsByProject, elem.getProject(), elem);
				}
				monitor.worked(100);
				if (!eventsByProject.isEmpty())
				{
					// Integer division: with 7 projects each gets 85 units, and 5 of the 600 are
					// never reported.
					int workPerProject = 600 / eventsByProject.size();
					for (Map.Entry<IProject, List<IComplexOperationEvent>> entry : eventsByProject.entrySet())
					{
						final IProject project = entry.getKey();
						List<FeatureOperation> projectOps = opsByProject.remove(project);
						if (projectOps == null)
						{
							// A project with events but no operations still gets its events
							// dispatched, with an empty operation list.
							projectOps = Collections.emptyList();
						}
						project.getService(MountingCoordinator.class).dispatchEvents(entry.getValue(), projectOps, isCommandSucess);
						monitor.worked(workPerProject);
					}
				}
				else
				{
					monitor.worked(600);
				}
			}
			else
			{
				monitor.worked(700);
			}
		}
		else
		{
			// 750 matches the 50 + 100 + 600 or 50 + 700 claimed on the other branches.
			monitor.worked(750);
		}
	}


	private void processRemainingOperations(Map<IProject, List<FeatureOperation>> opsByProject, boolean isCommandSucess,
			IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		if (!opsByProject.isEmpty())
		{
			// With 3 projects each gets 66 units; the remainder is dropped by integer division.
			int workPerProject = 200 / opsByProject.size();
			for (Map.Entry<IProject, List<FeatureOperation>> entry : opsByProject.entrySet())
			{
				entry.getKey().getService(MountingCoordinator.class)
						.dispatchEvents(Collections.<IComplexOperationEvent>emptyList(), entry.getValue(), isCommandSucess);
				monitor.worked(workPerProject);
			}
		}
		else
		{
			monitor.worked(200);
		}
	}


	private void addEventForProject(Map<IProject, List<IComplexOperationEvent>> map, IProject project, IComplexOperationEvent event)
	{
		List<IComplexOperationEvent> list = map.get(project);
		if (list == null)
		{
			map.put(project, list = new ArrayList<IComplexOperationEvent>());
		}
		list.add(event);
	}


	private void updateMountedProjects(final Set<IAttachedProject> dropped,
			IProgressMonitor monitor)
	{
		try
		{
			// beginTask needs a positive total, so an empty queue reports 1 unit; otherwise each
			// project gets 100.
			monitor.beginTask("", pendingProjects.isEmpty() ? 1 : (pendingProjects.size() * 100));
			if (pendingProjects.isEmpty())
			{
				return;
			}
			// The copy lets the set be cleared before the loop, and the dropped projects are
			// removed from the copy only.
			final Set<IProject> copy = new HashSet<IProject>(pendingProjects);
			copy.removeAll(dropped);
			pendingProjects.clear();
			for (final IProject p : copy)
			{
				// skip attached projects that no longer belong to a primary project
				if (!(p instanceof IPrimaryProject)
						&& ((IAttachedProject) p).getPrimaryProject() == null)
				{
					continue;
				}
				((AbstractProject) p).updateMountedSharePoints(new SubProgressMonitor(monitor, 100));
			}
		}
		finally
		{
			monitor.done();
		}
	}


	/**
	 * The event qualifies only as an UPDATE event with no UPDATE ancestor. Example: UPDATE under
	 * an EXTRACT_PROJECT root gives true, and UPDATE under another UPDATE gives false.
	 */
	private boolean isOutermostUpdateEvent(IComplexOperationEvent event)
	{
		if (event.getEventType() == ComplexOperationEventType.UPDATE)
		{
			IComplexOperationEvent parent = event.getParent();
			while (parent != null)
			{
				if (parent.getEventType() == ComplexOperationEventType.UPDATE)
				{
					return false;
				}
				parent = parent.getParent();
			}
			return true;
		}
		return false;
	}


	private IComplexOperationEvent getLastPreOperationEvent()
	{
		// A null result is treated by the caller as no complex operation in progress.
		return primaryProject.getService(IComplexOperationEventService.class).getLastPreEvent();
	}


	/**
	 * It reads the usage from one project to another and reports whether it is new.
	 * rebuildMounting allocates for a new usage and detaches otherwise.
	 */
	private boolean isNewUsage(IProject from, IProject to)
	{
		final ProjectUsage usage = from.getService(IProjectUsageManager.class).getProjectUsage(to);

		// null should never happen here
		if (usage == null)
		{
			throw new IllegalStateException("Could not find usage from project " + from + " to project " + to);
		}

		return usage.isNew();
	}


	@Override
	public IProject getProject()
	{
		return primaryProject;
	}


	private void rebuildMounting(Set<IAttachedProject> allAttachedProjects, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		monitor.subTask("Establishing/re-establishing mounting");
		// projects without an effective mounting project are mounted from their top level project
		if (!allAttachedProjects.isEmpty())
		{
			// Integer division: 3 projects get 333 units each out of 1000.
			int workPerProject = 1000 / allAttachedProjects.size();
			for (final IAttachedProject project : allAttachedProjects)
			{
				// A project with no effective mounting project is handled by its top-level
				// project's coordinator; one that has such a project is transferred instead.
				if (project.getEffectivelyMountingProject() == null)
				{
					IProject top = ProjectGraphs.findTopLevelProject(project);
					// A historical, or soon historical, project is mounted only when MountHelper
					// allows it under that top project; otherwise it is skipped.
					if (!Versioning.isOrWillBeHistorical(project) || MountHelper.canMountHistoricalProject2(project, top))
					{

						final MountingCoordinator coord = top.getService(MountingCoordinator.class);
						if (isNewUsage(top, project))
						{
							coord.allocateAttachedProject(project, new SubProgressMonitor(monitor, workPerProject));
						}
						else
						{
							coord.detachAttachedProject(project, new SubProgressMonitor(monitor, workPerProject));
						}
					}
					else
					{
						monitor.worked(workPerProject);
					}
				}
				else
				{
					MountHelper.transferAttachedProject(project, new SubProgressMonitor(monitor, workPerProject));
				}
			}
		}
		else
		{
			monitor.worked(1000);
		}
	}


	private void detachUnusedProjects(Set<IAttachedProject> unused, AttachedProjectRemoveMethod detachMethod,
			boolean isAnySharedProjects, boolean isPhysicHandlingEnabled, boolean removeStarted,
			SharedReferenceLocks.ReferenceHandle referenceHandle, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		// do physical cleanup of unused projects
		if (isAnySharedProjects)
		{
			if (isPhysicHandlingEnabled)
			{
				// With physical handling, a detach needs both a started removal and collected
				// reference locks; otherwise the 1000 units are just marked worked.
				if (removeStarted && referenceHandle != null)
				{
					projectRemover
							.detach(unused, detachMethod, referenceHandle, new SubProgressMonitor(monitor, 1000));
				}
				else
				{
					monitor.worked(1000);
				}
			}
			else
			{
				// Without physical handling, the detach runs with no reference handle, even if the
				// removal was rolled back and unused is therefore empty.
				projectRemover.detach(unused, detachMethod, null, new SubProgressMonitor(monitor, 1000));
			}
		}
		else
		{
			monitor.worked(1000);
		}
	}


	private void prepareMountingTransaction(IComplexOperationEvent event, IProgressMonitor monitor)
			throws PersistenceException, ProjectAllocationException
	{
		final MountingTransactionService mountingService = primaryProject.getService(MountingTransactionService.class);
		// The transaction is always prepared but committed only for a root event. For nested
		// events and for calls without an event, the commit share is just marked worked.
		mountingService.prepareTransaction(new SubProgressMonitor(monitor, 1000));
		if (event != null)
		{
			if (isRootEvent(event))
			{
				mountingService.commitTransaction(new SubProgressMonitor(monitor, 1000));
			}
			else
			{
				monitor.worked(1000);
			}
		}
		else
		{
			monitor.worked(1000);
		}
	}
}
