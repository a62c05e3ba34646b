/*
 * Tracks a three-state manual reachability flag on an attached project (true, false or null) and
 * resets it when reachable usages of the project appear or disappear. The constructor subscribes
 * to the project's service bus, so registering or unregistering a using project attaches or
 * detaches a shared change adapter on that usage and reports the usage when it counts as
 * reachable. The adapter in turn reacts when a usage's automatic or reshare flags change.
 * acquireReachability and releaseReachability push the same notifications from this project to the
 * attached projects it uses, through their own reachability services.
 */
package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.internal.reachability.ReachabilityUtil;
import com.quadalin.ci.persistence.local.spi.IAttachedProjectInternal;
import com.quadalin.ci.persistence.local.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.local.spi.decomposition.ProjectUsageNotificationValue;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;

import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;

public class ReachabilityServiceImpl implements ReachabilityService {

	private IAttachedProjectInternal project;

	/**
	 * One adapter instance serves every usage, so the identity checks in register and unregister
	 * find it.
	 */
	private UsageAdapter usageAdapter;

	public ReachabilityServiceImpl(IAttachedProjectInternal project) {
		this.project = project;
		project.getServiceBusSupport()
				.addListener(new UsageEventListener());
		usageAdapter = new UsageAdapter();
	}

	public void updateReachability() {
		// Recomputes the flag from the shared utility and overwrites any earlier value.
		project.setManuallyReachable(ReachabilityUtil
				.isReachable(project));
	}
	
	private void propagateReachability(boolean add) {
		IProjectUsageManager pUsageMgr = (IProjectUsageManager) project
				.getService(IProjectUsageManager.class);
		// Walks this project's own outgoing usages. Only usages judged reachable, and only used
		// projects that are attached projects, are told about the change; the used project's
		// reachability service must be this implementation.
		for (ProjectUsage usage : (Collection<ProjectUsage>) (Collection) pUsageMgr.getProjectUsages()) {
			if (isReachableUsage(project, usage)) {
				IProject usedProject = pUsageMgr.getProject(usage);
				if (usedProject instanceof IAttachedProject) {
					ReachabilityService usedReachabilityService = (ReachabilityService) usedProject
							.getService(ReachabilityService.class);
					if (add) {
						((ReachabilityServiceImpl) usedReachabilityService)
								.reachableUsageAdded(project, usage);
					} else {
						((ReachabilityServiceImpl) usedReachabilityService)
						.reachableUsageRemoved(project, usage);
					}
				}
			}
		}
	}
	
	public void acquireReachability() {
		propagateReachability(true);
	}
	
	public void releaseReachability() {
		propagateReachability(false);
	}

	public IProject getProject() {
		return project;
	}

	public void reachableUsageAdded(IProject usingProject, ProjectUsage projectUsage) {
		// depends on reachability of the using project
		Boolean mr = manualReachabilityOf(project);
		Boolean usingMr = manualReachabilityOf(usingProject);

		// Clears the flag when the using project is primary, unknown (null) or marked reachable,
		// and this project is not already marked reachable. For example, a primary user with this
		// flag false resets it to null; with this flag true, nothing changes.
		if ((usingMr == null || Boolean.TRUE.equals(usingMr))
				&& !Boolean.TRUE.equals(mr)) {
			clearManualReachability();
		}
	}

	private Boolean manualReachabilityOf(IProject p) {
		// Primary projects count as reachable; any other project must be an internal attached
		// project.
		if (p instanceof IPrimaryProject) {
			return Boolean.TRUE;
		}

		return ((IAttachedProjectInternal) p).getManuallyReachable();
	}

	/**
	 * Mirrors reachableUsageAdded: under the same using-project condition, the flag is cleared
	 * unless it is already false. For example, a flag of true under a primary user becomes null.
	 */
	public void reachableUsageRemoved(IProject usingProject, ProjectUsage projectUsage) {
		Boolean mr = manualReachabilityOf(project);
		Boolean usingMr = manualReachabilityOf(usingProject);
		// depends on reachability of the using project
		if ((usingMr == null || Boolean.TRUE.equals(usingMr))
				&& !Boolean.FALSE.equals(mr)) {
			clearManualReachability();
		}
	}

	private void clearManualReachability() {
		// clear manual reachability, notify if changed
		project.setManuallyReachable(null);
		// Attached projects in the dependent list are reset too; other projects are skipped.
		for (IProject dependentProject : ReachabilityUtil.getDependentProjects(project)) {
			if (dependentProject instanceof IAttachedProject) {
				((IAttachedProjectInternal) dependentProject)
						.setManuallyReachable(null);
			}
		}
	}

	private void registerUsageAdapter(IProject usingProject, ProjectUsage usage) {
		// A usage from the project to itself gets no adapter, and the contains check keeps the
		// adapter from being added twice.
		if (usingProject != project) {
			EList<Adapter> usageAdapters = usage.eAdapters();
			if (!usageAdapters.contains(usageAdapter)) {
				usageAdapters.add(usageAdapter);
			}
		}
	}

	private void unregisterUsageAdapter(IProject usingProject,
			ProjectUsage usage) {
		if (usingProject != project) {
			EList<Adapter> usageAdapters = usage.eAdapters();
			if (usageAdapters.contains(usageAdapter)) {
				usageAdapters.remove(usageAdapter);
			}
		}
	}

	private boolean equalsNullSafe(Object a, Object b) {
		// Two nulls count as equal.
		return a != null ? a.equals(b) : b == null;
	}

	private boolean isReachableUsage(IProject usingProject,
			ProjectUsage usage) {
		return shouldBeReachable(usingProject instanceof IPrimaryProject,
				usage.isAutomatic(), usage.isReshared(),
				usage.isResharedAutomatically());
	}

	private boolean shouldBeReachable(boolean isUsingPrimary,
			boolean isUsageAutomatic, boolean isUsageReshared,
			boolean isUsageResharedAutomatically) {
		// Automatic usages are never reachable. Otherwise a primary user makes a usage reachable,
		// and a non-primary user does so only when the usage is reshared but not automatically.
		// For example, non-primary, manual, reshared and not reshared automatically gives true.
		return !isUsageAutomatic && (isUsingPrimary || (isUsageReshared && !isUsageResharedAutomatically));
	}

	private class UsageAdapter extends AdapterImpl {

		public void notifyChanged(Notification notification) {
			if (notification.getNotifier() instanceof ProjectUsage) {
				int f = notification.getFeatureID(ProjectUsage.class);
				// feature IDs of automatic (15), reshared (1) and reshared automatically (17)
				if ((f == 15
						|| f == 1
						|| f == 17)
						&& !equalsNullSafe(notification.getOldValue(),
								notification.getNewValue())) {
					// Only a real change of one of the three flags gets here; the using project is
					// looked up through the reverse usage manager.
					ProjectUsage usage = (ProjectUsage) notification
							.getNotifier();
					IReverseProjectUsageManager ruMgr = (IReverseProjectUsageManager) project
							.getService(IReverseProjectUsageManager.class);
					IProject usingProject = ruMgr.getUsedBy(usage);
					reconcileUsage(f, usingProject, usage);
				}
			}
		}

		private void reconcileUsage(int f, IProject usingProject,
				ProjectUsage usage) {
			boolean isPrimary = usingProject instanceof IPrimaryProject;

			// The notification arrives after the change, so the old value of the changed flag is
			// the negation of its current value, and the other two flags are unchanged. For
			// example, if automatic switched from true to false on a usage from a primary project,
			// old reachability is false and new is true, so reachableUsageAdded runs.
			boolean isOldAutomatic = featureMatches(15, f,
					usage.isAutomatic());
			boolean isOldReshared = featureMatches(1, f,
					usage.isReshared());
			boolean isOldResharedAutomatically = featureMatches(
					17, f, usage.isResharedAutomatically());
			boolean isOldReachable = shouldBeReachable(isPrimary, isOldAutomatic,
					isOldReshared, isOldResharedAutomatically);

			boolean isNewReachable = shouldBeReachable(isPrimary,
					usage.isAutomatic(), usage.isReshared(),
					usage.isResharedAutomatically());

			// Nothing is reported when the change leaves reachability as it was.
			if (isOldReachable != isNewReachable) {
				if (isNewReachable) {
					reachableUsageAdded(usingProject, usage);
				} else {
					reachableUsageRemoved(usingProject, usage);
				}
			}
		}

		private boolean featureMatches(int f1, int f2, boolean value) {
			// Inverts the value only for the feature that changed.
			return f1 == f2 ? !value : value;
		}

	}

	private class UsageEventListener implements ServiceEventListener {

		public void notify(ServiceBusEvent event) {
			ServiceEventType ev = event.getEventType();
			// Other event types are ignored.
			if (ev.equals(IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE)) {
				ProjectUsageNotificationValue pnv = (ProjectUsageNotificationValue) event
						.getData();
				ProjectUsage usage = pnv.getUsage();
				IProject usingProject = pnv.getProject();
				// The adapter is removed before the reachability update, and the reachable test
				// uses the usage's current flags.
				unregisterUsageAdapter(usingProject, usage);
				if (isReachableUsage(usingProject, usage)) {
					reachableUsageRemoved(usingProject, usage);
				}
			} else if (ev.equals(IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE)) {
				ProjectUsageNotificationValue pnv = (ProjectUsageNotificationValue) event
						.getData();
				ProjectUsage usage = pnv.getUsage();
				IProject usingProject = pnv.getProject();
				// Mirrors the unregistered case: the adapter is attached first, then a reachable
				// usage is reported as added.
				registerUsageAdapter(usingProject, usage);
				if (isReachableUsage(usingProject, usage)) {
					reachableUsageAdded(usingProject, usage);
				}
			}
		}

	}

}
