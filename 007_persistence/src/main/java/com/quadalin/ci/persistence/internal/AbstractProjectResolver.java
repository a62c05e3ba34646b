/*
 * Keeps track of which attached projects this project's usages resolve to, and records each link
 * in reverse on the used project. An EMF adapter on the decomposition Project turns changes to its
 * usage list into register and unregister calls. Service-bus events about decomposition
 * availability, a new primary project or newly registered services lead to refreshConnection,
 * which either re-registers every current usage or drops every mapping. Attach and detach events
 * from the primary project add or remove single mappings. Every change updates the bidirectional
 * map first, then fires a service-bus event and calls the used project's reverse manager.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.EventSupport;
import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.event.Listener;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.UsageResolutionClashException;
import com.quadalin.ci.persistence.proxy.InstancesReplacedEvent;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ProjectUsageNotificationValue;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.apache.log4j.Logger;
import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.cdo.util.ObjectNotFoundException;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.spi.cdo.InternalCDOTransaction;

public class AbstractProjectResolver implements IProjectUsageManager, IReverseProjectUsageManager
{
	static final Logger log = Logger.getLogger(AbstractProjectResolver.class);

	/**
	 * Bidirectional map from each ProjectUsage to its resolved used IProject. Because it is
	 * bidirectional, a used project can be the value of only one usage, so registerUsages reports
	 * a clash instead of mapping a second usage to the same project.
	 */
	private final BidiMap usageToProject = new DualHashBidiMap();
	/**
	 * Projects that use this one, filled by registerUsage calls from other projects' resolvers; a
	 * using project is held once, whatever number of usages it has.
	 */
	private final Set<IProject>                    usingProjects      = new HashSet<IProject>();
	/**
	 * Identity-keyed map from a usage owned by a using project to that project, so usage objects
	 * that compare equal but are distinct stay separate keys.
	 */
	private final Map<ProjectUsage, IProject> usageToUsingProject = new IdentityHashMap<ProjectUsage, IProject>();
	
	private final AbstractProject project;
	private final Adapter decompositionAdapter;
	private final com.quadalin.ci.persistence.spi.ServiceBusSupport serviceBus;
	/**
	 * Registered on the current primary project to receive attach and detach events; it moves to a
	 * new primary in setPrimaryProject.
	 */
	private ProjectListener projectListener;
	/**
	 * Registered on this project while a primary with event support is set, so that removing the
	 * project also removes progressListener from that primary; null otherwise.
	 */
	private ProjectListener primaryRemovalListener;

	/**
	 * May be null; resolveProject and findProject search the projects reachable from it, and
	 * refreshConnection stays disconnected while it is null.
	 */
	private IPrimaryProject primaryProject;
	Listener<EventWithProgress> progressListener;

	/**
	 * All listeners are built before setPrimaryProject is called at the end, because that call
	 * registers projectListener and progressListener and ends in refreshConnection, so the
	 * resolver can already be connected when the constructor returns.
	 */
	public AbstractProjectResolver(AbstractProject project, com.quadalin.ci.persistence.spi.ServiceBusSupport serviceBus)
	{
		this.project = project;
		this.serviceBus = serviceBus;
		
		this.decompositionAdapter = new AdapterImpl() {
			
			@Override
			public void notifyChanged(Notification notification)
			{
				// Only notifications whose notifier is a Project are handled, and only those reach
				// super.notifyChanged.
				if (notification.getNotifier() instanceof Project) {
					// PROJECT__PROJECT_USAGES holds the project usages
					switch (notification.getFeatureID(Project.class)) {
					case ProjectPackage.PROJECT__PROJECT_USAGES:
						// Touch notifications and moves change no usage membership, since a move
						// only reorders the list, so both are ignored.
						if (notification.isTouch()) {
							return;
						} else if (notification.getEventType() == Notification.MOVE) {
							return;
						}
						
						// Old values are handled before new ones. For a SET that replaces usage A
						// with usage B, both resolving to project P, A must be unmapped first, or
						// registerUsages would find P already mapped by A and report a clash.
						if (notification.getOldValue() != null) {
							if (notification.getOldValue() instanceof List<?>) {
								// An old value given as an id may no longer resolve. The lookup
								// then throws, a debug message is written and every mapping whose
								// usage is no longer in the project is removed.
								try {
									handleOldValues((List<?>) notification.getOldValue(), notification.getEventType());
								} catch (ObjectNotFoundException e) {
									logMissingOldValue(notification, notification.getEventType());
									dropStaleUsages((Project) notification.getNotifier());
								}
							} else {
								handleOldValues(Collections.singletonList(notification.getOldValue()), notification.getEventType());
							}
						}

						if (notification.getNewValue() != null) {
							if (notification.getNewValue() instanceof List<?>) {
								handleNewValues((List<?>) notification.getNewValue(), notification.getEventType());
							} else {
								handleNewValues(Collections.singletonList(notification.getNewValue()), notification.getEventType());
							}
						}

						break;
					}
					
					super.notifyChanged(notification);
				}
			}

			// Unregisters only for REMOVE, REMOVE_MANY, SET and UNSET; for other event types the
			// old value leaves the mapping untouched.
			private void handleOldValues(List<?> oldValues, int eventType)
			{
				Collection<ProjectUsage> oldUsages = toUsages(oldValues);
				switch (eventType) {
				case Notification.REMOVE:
				case Notification.REMOVE_MANY:
				case Notification.SET:
				case Notification.UNSET:
					unregisterUsages(oldUsages);
					break;
				default:
					break;
				}
			}

			// Removes every mapping whose usage is no longer listed in the project. Example:
			// mapped keys {A, B, C} and current usages [A, C] leave stale = [B], which is
			// unregistered.
			private void dropStaleUsages(Project decompositionProject)
			{
				// A copy is taken because removeAll on the map's key view would change the map
				// directly, and unregistering while iterating the view would modify it during
				// iteration.
				List<ProjectUsage> stale = toUsageList(usageToProject.keySet());
				stale.removeAll(decompositionProject.getProjectUsages());
				unregisterUsages(stale);
			}

			// The message, with every current usage and its used-project URI, is built only when
			// debug logging is enabled.
			private void logMissingOldValue(Notification notification, int eventType) 
			{
				if (log.isDebugEnabled()) {
					StringBuilder sb = new StringBuilder("Old projectFeature not found. ");
					sb.append("Notification: ").append(notification).append(", ");
					sb.append("eventType: ").append(eventType).append(".\n");
					sb.append("Current usages:");
					Iterator<ProjectUsage> iter = ((Project)notification.getNotifier()).getProjectUsages().iterator();
					while (iter.hasNext()) {
						ProjectUsage usage = iter.next();
						sb.append(usage).append(" URI=").append(usage.getUsedProjectURI());
						if (iter.hasNext()) {
							sb.append(", ");
						}
					}
					log.debug(sb.toString());
				}
			}

			// Registers only for ADD, ADD_MANY, SET and UNSET; an UNSET usually has a null new
			// value and then never gets here.
			private void handleNewValues(List<?> newValues, int eventType) 
			{
				Collection<ProjectUsage> newUsages = toUsages(newValues);
				switch(eventType) {
				case Notification.ADD:
				case Notification.ADD_MANY:
				case Notification.SET:
				case Notification.UNSET:
					registerUsages(newUsages);
					break;
				default:
					break;
				}
			}

			// Starts from the immutable empty set, switches to a singleton for the first usage and
			// copies into a HashSet when a second arrives. Example: [id1, u2, "x"] gives id1
			// resolved through the view, u2 kept as is and "x" dropped, because toUsage returns
			// null for it. Equal usages collapse into one.
			private Collection<ProjectUsage> toUsages(List<?> values)
			{
				Collection<ProjectUsage> usages = Collections.EMPTY_SET;
				for (Object value : values) {
					ProjectUsage usage = toUsage(value);
					if (usage != null) {
						if (usages.isEmpty()) {
							usages = Collections.singleton(usage);
						} else {
							if (usages.size() == 1) {
								usages = new HashSet<ProjectUsage>(usages); //expect more values to be added
							}
							usages.add(usage);
						}
					}
				}
				return usages;
			}

			// CDO ids are resolved to objects, usages pass through, and any other value yields
			// null, which toUsages skips.
			private ProjectUsage toUsage(Object value)
			{
				ProjectUsage usage = null;
				if (value instanceof CDOID) {
					usage = toUsageById((CDOID)value);
				} else if (value instanceof ProjectUsage) {
					usage = (ProjectUsage) value;
				}
				return usage;
			}

			// Resolves through the CDO view of the adapter's current target; an id whose object is
			// gone throws ObjectNotFoundException, which notifyChanged catches only for
			// list-valued old values.
			private ProjectUsage toUsageById(CDOID id) 
			{
				InternalCDOTransaction view = (InternalCDOTransaction) ((CDOObject)getTarget()).cdoView();
				return (ProjectUsage) view.convertIDToObject(id);
			}
		};

		
		this.projectListener = new ProjectListener() {
			
			@Override
			public void notify(ProjectEvent event) 
			{
				// Both event types are cast to ProjectAttachOrDettachEvent; other event types are
				// ignored.
				if (event.getEventType() == ProjectEventType.POST_ADD_PROJECT) {
					IAttachedProject attachedProject = ((ProjectAttachOrDettachEvent)event).getAttachedOrDettachProject();
					onProjectAttached(attachedProject);
				} else if (event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT) {
					IAttachedProject detachedProject = ((ProjectAttachOrDettachEvent)event).getAttachedOrDettachProject();
					onProjectDetached(detachedProject);			
				}
			}
		};
		
		this.serviceBus.addListener(new ServiceEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void notify(ServiceBusEvent event)
			{
				if (event.getSource() instanceof IDecompositionModel) {
					if (event.getEventType().equals(IDecompositionModel.IS_AVAILABLE_EVENT_TYPE)) {
						// Boolean.TRUE.equals makes null or missing data count as not available.
						boolean decompositionAvailable = Boolean.TRUE.equals((Boolean) event.getData());
						setDecompositionAvailable(decompositionAvailable);
					}
				} else if (event.getSource() instanceof AbstractAttachedProject) {
					if (event.getEventType().equals(AbstractAttachedProject.PRIMARY_EVENT_TYPE)) {
						// The primary is taken from the event's new value and may be null, which
						// leaves the resolver disconnected.
						IPrimaryProject primary = (IPrimaryProject) ((ServiceNewAndOldValue) event.getData()).getNewValue();
						setPrimaryProject(primary);
					}
					
				}
				// A separate if rather than an else, so every event from an attached project is
				// checked for this type too. A newly registered decomposition model or
				// attached-project resolver can complete the services a connection needs, so the
				// connection is refreshed.
				if (event.getSource() instanceof AbstractAttachedProject) {
					if (event.getEventType().equals(AbstractProject.SERVICE_REGISTERED_EVENT_TYPE)) {
						ServiceNewAndOldValue data = (ServiceNewAndOldValue) event.getData();
						if (data != null &&
								(data.getNewValue() instanceof IDecompositionModel || data.getNewValue() instanceof IAttachedProjectResolver)) {

							refreshConnection();
						}
					}
				}
			}
		});
		

		// Rekeys the usage map when usage instances are replaced. Example: mapping u1 to P with a
		// replace map {u1 to u1'} leaves u1' mapped to P, and usages absent from the replace map
		// keep their entries. Only this map changes; no events fire and reverse managers are not
		// called.
		this.progressListener = new Listener<EventWithProgress>() {
			@Override
			public void notify(EventWithProgress event)
			{
				if (event instanceof InstancesReplacedEvent) {
					@SuppressWarnings("unchecked")
					Map <ProjectUsage, ProjectUsage> replaceMap =  
					(Map) ((InstancesReplacedEvent) event).getReplaceMap();

					// Iterates over a copy because the loop removes and puts keys in the map.
					ArrayList<ProjectUsage> projectUsages = toUsageList(usageToProject.keySet());
					for (ProjectUsage oldUsage : projectUsages) {
						ProjectUsage newUsage = replaceMap.get(oldUsage);
						if (newUsage != null) {
							IProject p = (IProject) usageToProject.remove(oldUsage);
							usageToProject.put(newUsage, p);
						}
					}
				}
			}
		};

		setPrimaryProject(ProjectUtil.getPrimaryProject(project)); //may be null		
	}
	
	
	/**
	 * Adds the progress listener to the primary project's event support unless it is already there.
	 */
	public void attachEventListener(){

		// Needs a non-null primary. The contains check keeps the listener from being added twice,
		// since setPrimaryProject may already have added it.
		EventSupport eventSupport = ((AbstractPrimaryProject)primaryProject).getEventSupport();	
		if (!eventSupport.getListeners().contains(progressListener)) {
			eventSupport.addListener(progressListener);	
		}		
	}

	
	private void setPrimaryProject(final IPrimaryProject primary)
	{
		// Listeners are removed from the old primary before the field is reassigned, while it
		// still refers to that primary.
		if (this.primaryProject != null) {
			this.primaryProject.removeProjectListener(projectListener);
			
			AbstractPrimaryProject oldPrimaryProject = (AbstractPrimaryProject) this.primaryProject;
			EventSupport eventSupport = oldPrimaryProject.getEventSupport();
			eventSupport.removeListener(progressListener);

		}
		if (primaryRemovalListener != null) {
			project.removeProjectListener(primaryRemovalListener);
			primaryRemovalListener = null;
		}
		this.primaryProject = primary;
		if (this.primaryProject != null) {
			this.primaryProject.addProjectListener(projectListener);
			
			AbstractPrimaryProject primaryProject = (AbstractPrimaryProject)this.primaryProject;
			EventSupport eventSupport = primaryProject.getEventSupport();
			// Without event support, progressListener is not added and no primaryRemovalListener
			// is created for this primary.
			if (eventSupport != null) {
				eventSupport.addListener(progressListener);
				// The listener captures this primary and is removed from the project when a
				// later call replaces it.
				primaryRemovalListener = new ProjectListener() {
					
					@Override
					public void notify(ProjectEvent event) 
					{
						// Uses the captured primary, not the field, so it acts on the primary this
						// listener was created for.
						if (event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT) {
							AbstractPrimaryProject primaryProject = (AbstractPrimaryProject) primary;
							primaryProject.getEventSupport().removeListener(progressListener);
						}
					}
				};
				project.addProjectListener(primaryRemovalListener);
			}
		}
		// The primary is one of the conditions for a connection, so every change re-evaluates it.
		refreshConnection();
	}

	
	/**
	 * AbstractProjectResolver is connected when both IDecompositionModel and IAttachedProjectResolver are available
	 * and primaryProject is known to be loaded
	 */
	
	
	private void setDecompositionAvailable(boolean available)
	{
		if (decompositionAdapter.getTarget() != null) {
			decompositionAdapter.getTarget().eAdapters().remove(decompositionAdapter);
			decompositionAdapter.setTarget(null);
		}
		
		if (available) {
			IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
			Project decompositionProject = decompositionModel.getDecompositionProject();
			decompositionProject.eAdapters().add(decompositionAdapter);
			decompositionAdapter.setTarget(decompositionProject);
		}
		refreshConnection();
	}


	/**
	 * Connects only when a primary is set, the project is available, both services exist and the
	 * decomposition model is available; otherwise every mapping is dropped. Since connect starts
	 * with disconnect, a refresh while already connected fires unregister events and then register
	 * events for the same usages.
	 */
	protected void refreshConnection()
	{
		IAttachedProjectResolver attachedProjectResolver = project.getService(IAttachedProjectResolver.class);
		IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
		if (primaryProject == null 
				|| !project.isProjectAvailable()
				|| attachedProjectResolver == null
				|| decompositionModel == null
				|| !decompositionModel.isAvailable()) {
			disconnect();
		} else {
			connect();
		}
	}

	
	/**
	 * findUsages skips usages that are already mapped, so only unmapped usages whose location
	 * matches count. With more than one match, a clash is reported, and the first in HashSet order
	 * is used, which is not the list order.
	 */
	private void onProjectAttached(IProject attached)
	{
		ProjectUsage projectUsage = findFirstUsage(attached);
		if (projectUsage != null) {
			Set<ProjectUsage> projectUsages = findUsages(attached);
			if (projectUsages.size() > 1) {
				reportUsageClash(attached);
			}
			addUsedProjects(Collections.singletonList(new ProjectUsageNotificationValue(attached, projectUsage)));
		} 
	}
	
	/**
	 * Uses the mapped usage, so a project with no current mapping is ignored.
	 */
	protected void onProjectDetached(IProject detached)
	{
		ProjectUsage projectUsage = getProjectUsage(detached);
		if (projectUsage != null) {
			removeUsedProjects(Collections.singletonList(new ProjectUsageNotificationValue(detached, projectUsage)));
		}
	}
	

	protected void connect() 
	{
		// Clearing first means registration starts from an empty map, and no existing mapping
		// causes a clash.
		disconnect();

		IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
		Project decompositionProject = decompositionModel.getDecompositionProject();
		registerUsages(decompositionProject.getProjectUsages());
	}


	/**
	 * Keys are copied because removeUsedProjects removes them from the map.
	 */
	protected void disconnect() 
	{
		ArrayList<ProjectUsage> oldKeys = toUsageList(usageToProject.keySet());
		unregisterUsages(oldKeys);
	}

	/**
	 * Usages that resolve to no project reachable from the primary are skipped without a message.
	 * A clash is reported when the resolved project is already mapped by a different usage or was
	 * resolved earlier in this batch. Example: u1 and u2 both resolve to an unmapped P; u1 is
	 * added and u2 finds P in added and clashes. A usage already mapped to the same project passes
	 * and is registered again.
	 */
	private void registerUsages(Collection<ProjectUsage> usages) 
	{
		Collection<ProjectUsageNotificationValue> added = Collections.EMPTY_LIST;
		for (ProjectUsage projectUsage : usages) { 
			IProject usedProject = resolveProject(projectUsage);
			if (usedProject != null) {
				ProjectUsage existingUsage = getProjectUsage(usedProject);
				if ((existingUsage != null && existingUsage != projectUsage) || containsProject(added, usedProject)) {
					reportUsageClash(usedProject);
				} else {
					ProjectUsageNotificationValue value = new ProjectUsageNotificationValue(usedProject, projectUsage);
					if (added.isEmpty()) {
						added = Collections.singletonList(value);
					} else {
						if (added.size()==1) {
							added = new ArrayList<ProjectUsageNotificationValue>(added); //expect more values
						}
						added.add(value);					
					}
				}
			}
		}
		if (!added.isEmpty()) {
			addUsedProjects(added);
		}
	}

	/**
	 * Compares projects with equals.
	 */
	private static boolean containsProject(Collection<ProjectUsageNotificationValue> values, IProject usedProject)
	{
		for (ProjectUsageNotificationValue value : values) {
			if (usedProject.equals(value.getProject())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Throws only when the system property is set to "true"; otherwise it logs an error and the
	 * caller goes on without the clashing usage.
	 */
	private void reportUsageClash(IProject attached) 
	{
		if (Boolean.getBoolean("ci.usageManager.throwUsageClashException")) {
			throw new UsageResolutionClashException(project, attached);
		} else {
			log.error("Multiple usages of project " + project.getLocationURI() + " resolve to same used project " + attached.getLocationURI());
		}
	}

	/**
	 * Usages with no current mapping are ignored; the rest are removed in one batch.
	 */
	private void unregisterUsages(Collection<ProjectUsage> usages) 
	{
		Collection<ProjectUsageNotificationValue> removed = Collections.EMPTY_LIST;
		for (ProjectUsage projectUsage : usages) { 
			IProject usedProject = (IProject) usageToProject.get(projectUsage);
			if (usedProject != null) {
				ProjectUsageNotificationValue value = new ProjectUsageNotificationValue(usedProject, projectUsage);
				if (removed.isEmpty()) {
					removed = Collections.singletonList(value);
				} else {
					if (removed.size()==1) {
						removed = new ArrayList<ProjectUsageNotificationValue>(removed); //expect more values
					}
					removed.add(value);					
				}
			}
		}
		if (!removed.isEmpty()) {
			removeUsedProjects(removed);
		}
	} 
	
	/**
	 * The whole batch is put into the map before any event fires, so listeners for the first value
	 * already see every mapping in the batch. Each used project must provide a reverse manager,
	 * because it is called without a null check.
	 */
	private void addUsedProjects(Collection<ProjectUsageNotificationValue> added) 
	{
		for (ProjectUsageNotificationValue value : added) {
			usageToProject.put(value.getUsage(), value.getProject());
		}
		
		for (ProjectUsageNotificationValue value : added) {
			serviceBus.fire(this, IProjectUsageManager.USED_PROJECT_REGISTERED_EVENT_TYPE, value);
			ProjectUsage usage = value.getUsage();
			IProject usedProject = value.getProject();
			IReverseProjectUsageManager reverseUsageManager = usedProject.getService(IReverseProjectUsageManager.class);
			reverseUsageManager.registerUsage(project, usage);
		}
	}
	
	/**
	 * Mirrors addUsedProjects: every mapping is removed before events fire and before the used
	 * projects' reverse managers are told.
	 */
	private void removeUsedProjects(Collection<ProjectUsageNotificationValue> removed) 
	{
		for (ProjectUsageNotificationValue value : removed) {
			usageToProject.remove(value.getUsage());
		}
		for (ProjectUsageNotificationValue value : removed) {
			serviceBus.fire(this, IProjectUsageManager.USED_PROJECT_UNREGISTERED_EVENT_TYPE, value);
			ProjectUsage usage = value.getUsage();
			IProject usedProject = value.getProject();
			IReverseProjectUsageManager reverseUsageManager = usedProject.getService(IReverseProjectUsageManager.class);
			reverseUsageManager.unregisterUsage(project, usage);
		}
	}

	/*
	 * IProjectUsageManager
	 */

	@Override
	public IProject getProject()
	{
		return this.project;
	}
	
	/**
	 * Returns a new set with the map's key order, so changing it does not touch the mappings.
	 */
	@Override
	public Collection<ProjectUsage> getProjectUsages()
	{
		return toUsageSet(usageToProject.keySet());
	}

	@Override
	public Collection<IProject> getUsedProjects()
	{
		return toProjectSet(usageToProject.values());
	}

	@Override
	public IProject getProject(ProjectUsage usage)
	{
		return (IProject) usageToProject.get(usage);
	}

	/**
	 * Reverse lookup on the bidirectional map; null if the project is not mapped.
	 */
	@Override
	public ProjectUsage getProjectUsage(IProject usedProject)
	{
		return (ProjectUsage) usageToProject.getKey(usedProject);
	}

	/**
	 * Scans the decomposition usages in list order and returns the first whose resolved URI
	 * matches the project's location, whether mapped or not. Returns null when the model is absent
	 * or unavailable, or when nothing matches.
	 */
	@Override
	public ProjectUsage findProjectUsage(IProject usedProject)
	{
		ProjectUsage projectUsage = null;
		IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
		if (decompositionModel != null && decompositionModel.isAvailable()) {
			IAttachedProjectResolver resolver = project.getService(IAttachedProjectResolver.class);
			Project decompositionProject = decompositionModel.getDecompositionProject();
			List<ProjectUsage> projectUsages = decompositionProject.getProjectUsages();
			for (Iterator<ProjectUsage> iterator = projectUsages.iterator(); iterator.hasNext();) {
				projectUsage = iterator.next();
				URI projectURI = resolver.getProjectURI(projectUsage);
				boolean match = matchesLocation(usedProject, projectURI);
				if (match) {
					return projectUsage;
				}
			}
			// Reset because the loop variable still holds the last usage examined.
			projectUsage = null;
		}
		return projectUsage;
	}

	/**
	 * Searches the projects reachable from the primary and returns the first whose location or
	 * loaded-from URI matches the usage; null if none does.
	 */
	@Override
	public IProject findProject(ProjectUsage projectUsage)
	{
		IAttachedProjectResolver resolver = this.project.getService(IAttachedProjectResolver.class);
		URI projectURI = resolver.getProjectURI(projectUsage);
		List<IProject> projects = ProjectUtil.getProjects(primaryProject);
		for (Iterator<IProject> iterator = projects.iterator(); iterator.hasNext();) {
			IProject p = iterator.next();
			boolean match = matchesLocation(p, projectURI);			
			if (match) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Picks an arbitrary element of the HashSet; null if no unmapped usage matches.
	 */
	protected ProjectUsage findFirstUsage(IProject usedProject)
	{
		ProjectUsage projectUsage = null;
		Set<ProjectUsage> usages = findUsages(usedProject);
		if (!usages.isEmpty()) {
			projectUsage = usages.iterator().next();
		}
		return projectUsage;
	}
	
	/**
	 * Usages already in the map are skipped, so this finds only candidates that are still free.
	 */
	private Set<ProjectUsage> findUsages(IProject usedProject)
	{
		Set<ProjectUsage> result = new HashSet<ProjectUsage>();
		IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
		if (decompositionModel != null && decompositionModel.isAvailable()) {
			IAttachedProjectResolver resolver = project.getService(IAttachedProjectResolver.class);
			Project decompositionProject = decompositionModel.getDecompositionProject();
			List<ProjectUsage> projectUsages = decompositionProject.getProjectUsages();
			for (Iterator<ProjectUsage> iterator = projectUsages.iterator(); iterator.hasNext();) {
				ProjectUsage projectUsage = iterator.next();
				if (usageToProject.containsKey(projectUsage)) {
					continue;
				}
				URI projectURI = resolver.getProjectURI(projectUsage);
				boolean match = matchesLocation(usedProject, projectURI);			
				if (match) {
					result.add(projectUsage);
				}
			}
		}
		return result;
	}

	protected IProject resolveProject(ProjectUsage projectUsage)
	{
		IAttachedProjectResolver resolver = project.getService(IAttachedProjectResolver.class);
		URI projectURI = resolver.getProjectURI(projectUsage);
		List<IProject> projects = ProjectUtil.getProjects(primaryProject);
		for (Iterator<IProject> iterator = projects.iterator(); iterator.hasNext();) {
			IProject p = iterator.next();
			boolean match = matchesLocation(p, projectURI);			
			if (match) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A project matches when the URI equals either its location URI or the URI it was loaded from;
	 * the project must be an IProjectInternal for the second check.
	 */
	public static boolean matchesLocation(IProject p, URI projectURI) 
	{
		boolean result = true;
		if (!projectURI.equals(p.getLocationURI())) {
			if (!projectURI.equals(((IProjectInternal)p).getLoadedFrom())) {
				result = false;
			}
		}
		return result;
	}


	/*
	 * IReverseProjectUsageManager
	 */
	@Override
	public Set<IProject> getUsedBy() {
		// Returns the live set, so callers see later registrations and unregistrations.
		return this.usingProjects;
	}
	@Override
	public Set<ProjectUsage> getUsedByUsages() {
		// Returns the live key set of the identity map.
		return usageToUsingProject.keySet();
	}
	@Override
	public IProject getUsedBy(ProjectUsage usage) {
		return usageToUsingProject.get(usage);
	}
	/**
	 * A using project is registered once; a later call for the same project with another usage
	 * changes nothing and fires no event.
	 */
	@Override
	public void registerUsage(IProject using, ProjectUsage projectUsage) {
		if (!usingProjects.contains(using)) {
			usingProjects.add(using);
			usageToUsingProject.put(projectUsage, using);
			ProjectUsageNotificationValue value = new ProjectUsageNotificationValue(using, projectUsage);
			serviceBus.fire(this, IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE, value);
		}
	}
	@Override
	public void unregisterUsage(IProject using, ProjectUsage projectUsage) {
		// Only acts if the using project is registered; it is then removed with the given usage
		// key, and an event fires.
		if (usingProjects.contains(using)) {
			usingProjects.remove(using);
			usageToUsingProject.remove(projectUsage);
			ProjectUsageNotificationValue value = new ProjectUsageNotificationValue(using, projectUsage);
			serviceBus.fire(this, IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE, value);		
		}
	}
	/**
	 * Copies into a typed list, throwing IllegalStateException for any element that is not a
	 * ProjectUsage.
	 */
	private ArrayList<ProjectUsage> toUsageList(Collection<?> values)
	{
		ArrayList<ProjectUsage> list = new ArrayList<ProjectUsage>(values.size());
		for (Object object : values) {
			if (!(object instanceof ProjectUsage)) {
				throw new IllegalStateException("Not project usage: " + object);
			}
			list.add((ProjectUsage) object);
		}
		return list;
	}
	private Set<ProjectUsage> toUsageSet(Collection<?> values)
	{
		// A LinkedHashSet keeps the iteration order of the map view it copies.
		Set<ProjectUsage> list = new LinkedHashSet<ProjectUsage>(values.size());
		for (Object object : values) {
			if (!(object instanceof ProjectUsage)) {
				throw new IllegalStateException("Not project usage: " + object);
			}
			list.add((ProjectUsage) object);
		}
		return list;
	}

	private Set<IProject> toProjectSet(Collection<?> values)
	{
		// Same copy-and-check as toUsageSet, for the map's project values.
		Set<IProject> list = new LinkedHashSet<IProject>(values.size());
		for (Object object : values) {
			if (!(object instanceof IProject)) {
				throw new IllegalStateException("Not project: " + object);
			}
			list.add((IProject) object);
		}
		return list;
	}

}
