/*
 * Keeps a two-way mapping between EMF resources in the project's resource set and the DataSection
 * objects of the decomposition model, creating missing sections when resources appear. A service
 * bus listener drives everything: when the decomposition model becomes available, the maps are
 * rebuilt from the resources already in the set, and adapters are attached to the decomposition
 * Project and to the resource set. When it becomes unavailable, the maps are cleared and both
 * adapters are detached. Each time a resource gains or loses its section mapping,
 * ADD_MANAGED_RESOURCES_EVENT_TYPE or REMOVE_MANAGED_RESOURCES_EVENT_TYPE is fired on the same
 * bus.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.cdo.common.id.CDOIDUtil;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.spi.cdo.InternalCDOTransaction;

// ========================================================================================
public class DataSectionManager implements IDataSectionManager
{
	// =========================================================== Variables ==============
	private static final Logger log = Logger.getLogger(DataSectionManager.class.getName());
	
	/**
	 * The two maps are kept as inverses of each other, one entry each way per pair; every method
	 * that registers or unregisters updates both.
	 */
	private Map<Resource, DataSection> sectionsByResource = new HashMap<Resource, DataSection>();
	private Map<DataSection, Resource> resourcesBySection = new HashMap<DataSection, Resource>();
	private AbstractProject project;
	/**
	 * Attached to the resource set only while the decomposition model is available, so resource
	 * additions and removals are ignored at other times.
	 */
	private final Adapter resourceSetAdapter;
	/**
	 * Its target is the decomposition Project it is attached to; the target is recorded so that
	 * onAvailabilityChanged can detach it again before reattaching.
	 */
	private final Adapter projectAdapter;
	private ServiceBusSupport serviceBus;

	// =========================================================== Constructors ===========
	public DataSectionManager(AbstractProject project, ServiceBusSupport serviceBus)
	{
		this.project = project;
		this.serviceBus = serviceBus;
		
		// setup resource set adapter
		resourceSetAdapter = new AdapterImpl()
		{
			@Override
			public void notifyChanged(Notification msg)
			{
				// Touch and move notifications leave set membership unchanged and are skipped. For
				// ADD_MANY and REMOVE_MANY the value is a list, and every element is cast to
				// Resource.
				if (!msg.isTouch() && msg.getEventType() != Notification.MOVE) {
					Object value;
					value = msg.getNewValue();
					if (value instanceof Resource) {
						Resource res = (Resource)value;
						registerResource(res);
					}
					else {
						if (value instanceof List<?>) {
							List<?> list = (List<?>)value;
							for (int i=0; i<list.size(); ++i) {
								Resource res = (Resource)list.get(i);
								registerResource(res);
							}
						}
					}

					// The old value is handled after the new one, so a SET that replaces one
					// resource with another registers the new resource before unregistering the
					// old.
					value = msg.getOldValue();
					if (value instanceof Resource) {
						Resource res = (Resource)value;
						unregisterResource(res);
					}
					else {
						if (value instanceof List<?>) {
							List<?> list = (List<?>)value;
							for (int i=0; i<list.size(); ++i) {
								Resource res = (Resource)list.get(i);
								unregisterResource(res);
							}
						}
					}
				}

				super.notifyChanged(msg);
			}
		};
		
		// setup project adapter
		projectAdapter = new AdapterImpl()
		{
			@Override
			public void notifyChanged(Notification n)
			{
				// Notifications from any notifier other than a Project are dropped without
				// reaching super.
				if (n.getNotifier() instanceof Project) {
					// Only changes to the owned sections feature matter; other Project features
					// are ignored.
					if (n.getFeatureID(Project.class) == ProjectPackage.PROJECT__OWNED_SECTIONS) {
						if (!n.isTouch() && n.getEventType() != Notification.MOVE) {
							// Removals are processed before additions, so a SET that swaps
							// sections releases the old mapping first.
							if (n.getOldValue() != null) {
								if (n.getOldValue() instanceof List<?>) {
									removeObjects((List<?>)n.getOldValue(), n.getEventType());
								}
								else {
									removeObject(n.getOldValue(), n.getEventType());
								}
							}
							if (n.getNewValue() != null) {
								if (n.getNewValue() instanceof List<?>) {
									addObjects((List<?>)n.getNewValue(), n.getEventType());									
								}
								else {
									addObject(n.getNewValue(), n.getEventType());									
								}
							}
						}
					}
					super.notifyChanged(n);
				}
			}

			protected void addObjects(List<?> list, int eventType)
			{
				for (Object o : list) {
					addObject(o, eventType);
				}
			}

			protected void addObject(Object o, int eventType)
			{
				// Only SET, UNSET, ADD and ADD_MANY register a section; for any other event type
				// the new value is ignored.
				switch (eventType) {
				case Notification.SET:
				case Notification.UNSET:
				case Notification.ADD:
				case Notification.ADD_MANY:
					registerSection(toDataSection(o));
					break;
				}
			}

			protected void removeObjects(List<?> list, int eventType)
			{
				for (Object o : list) {
					removeObject(o, eventType);
				}
			}

			protected void removeObject(Object o, int eventType)
			{
				switch (eventType) {
				case Notification.SET:
				case Notification.UNSET:
				case Notification.REMOVE:
				case Notification.REMOVE_MANY:
					// When the old value arrives as a CDOID instead of the object, the mapped
					// section is found by comparing cdoIDs rather than by converting the id.
					if (o instanceof CDOID) {
						unregisterSectionById((CDOID)o);
					}
					else {
						releaseSection(toDataSection(o));
					}
					break;
				}
			}

			protected DataSection toDataSection(Object o)
			{
				if (o instanceof DataSection) {
					return (DataSection)o;
				}
				if (o instanceof CDOID) {
					CDOID id = (CDOID)o;
					// Resolves the id through the CDO view of the adapter's target, which must be
					// a CDOObject whose view is an InternalCDOTransaction.
					return (DataSection)((InternalCDOTransaction)((CDOObject)getTarget()).cdoView()).convertIDToObject(id);
				}
				// Any value that is neither a DataSection nor a CDOID is rejected.
				throw new IllegalArgumentException();
			}
		};
		
		// setup service bus
		this.serviceBus.addListener(new ServiceEventListener()
		{
			@Override
			public void notify(ServiceBusEvent event)
			{
				// Only availability events from a decomposition model are handled; the data must
				// be Boolean.TRUE to mean available, and null or any other value is treated as
				// unavailable.
				if (event.getSource() instanceof IDecompositionModel
					&& event.getEventType().equals(IDecompositionModel.IS_AVAILABLE_EVENT_TYPE)) {
					
					onAvailabilityChanged(Boolean.TRUE.equals(event.getData()));
				}
			}
		});
	}

	// =========================================================== Methods =================
	private void onAvailabilityChanged(boolean available)
	{
		ResourceSet resourceSet = project.getResourceSet();

		// Both maps are cleared on every transition, so no mapping from a previous decomposition
		// project survives a reload.
		sectionsByResource.clear();
		resourcesBySection.clear();
		
		// The adapter is detached from its previous Project first, so it is never attached to two
		// projects or twice to the same one.
		if (projectAdapter.getTarget() != null) {
			projectAdapter.getTarget().eAdapters().remove(projectAdapter);
			projectAdapter.setTarget(null);
		}
		if (available) {
			IDecompositionModel dmService = project.getService(IDecompositionModel.class);
			// Becoming available requires both a live decomposition model service and a URI
			// mapper; otherwise an IllegalStateException is thrown after the maps have already
			// been cleared.
			if (dmService == null || !dmService.isAvailable()) {
				throw new IllegalStateException("Decomposition model is not available");
			}
			if (project.getUriMapper() == null) {
				throw new IllegalStateException("URI mapper is not available");
			}
			
			// Fired before existing resources are registered, because registering them may create
			// new sections in the decomposition model.
			serviceBus.fire(this, BEFORE_MISSING_SECTIONS_CREATED_EVENT_TYPE, null);
			
			// create sections for resources attached to the set
			for (Resource resource : resourceSet.getResources()) {
				registerResource(resource);
			}
			
			Project dmProject = dmService.getDecompositionProject();
			dmProject.eAdapters().add(projectAdapter);
			projectAdapter.setTarget(dmProject);
		
			resourceSet.eAdapters().add(resourceSetAdapter);
		}
		else {
			// The project adapter was already detached above, so only the resource set adapter
			// remains to be removed here.
			resourceSet.eAdapters().remove(resourceSetAdapter);
		}
	}

	@Override
	public IProject getProject()
	{
		return project;
	}

	@Override
	public DataSection getSection(Resource resource)
	{
		// Both lookups return null for anything unmapped, including everything while the
		// decomposition model is unavailable, since the maps are cleared then.
		return sectionsByResource.get(resource);
	}

	@Override
	public Resource getResource(DataSection section)
	{
		return resourcesBySection.get(section);
	}

	@Override
	public DataSection getSection(URI uri)
	{
		DataSection sect = null;
		// Unlike registerResource, this never creates a section and does not consult the maps. It
		// returns null when the mapper does not recognise the URI, the model is unavailable, or no
		// feature matches the namespace.
		ResourceInfo resInfo = project.getUriMapper().getResourceInfo(uri);
		if (resInfo != null) {
			IDecompositionModel dmModel = project.getService(IDecompositionModel.class);
			if (dmModel.isAvailable()) {
				Project dmProject = dmModel.getDecompositionProject();
				String namespace = resInfo.getNamespace();
				String resourceName = resInfo.getResourceName();
				String userId = resInfo.getUserId();
				ProjectFeature feature = DecompositionModelUtil.findProjectFeature(dmProject, namespace);
				if (feature != null) {
					sect = findSection(feature, userId, resourceName);
				}
			}
		}
		return sect;
	}

	@Override
	public Collection<Resource> getResources()
	{
		// Returns a copy, so callers can iterate over it while later notifications change the
		// maps.
		return new ArrayList<Resource>(sectionsByResource.keySet());
	}

	/**
	 * Rebuilds the resource URI from the section: a personal URI when the section belongs to a
	 * user, and a shared URI otherwise. Passing false to getResource means nothing is loaded; if
	 * the resource is not already in the set, the section stays unmapped.
	 */
	private void registerSection(DataSection dataSection)
	{
		String userId = getOwnerUserId(dataSection);
		String namespace = getSectionNamespace(dataSection);
		String name = getSectionName(dataSection);
		IResourceUriMapper uriMapper = project.getUriMapper();
		URI uri;
		if (userId != null) {
			uri = uriMapper.getPersonalResourceURI(userId, namespace, name);
		}
		else {
			uri = uriMapper.getResourceURI(namespace, name);
		}
		Resource resource = project.getResourceSet().getResource(uri, false);
		if (resource != null) {
			sectionsByResource.put(resource, dataSection);
			resourcesBySection.put(dataSection, resource);
			serviceBus.fire(this, ADD_MANAGED_RESOURCES_EVENT_TYPE, resource);
		}
	}

	private void releaseSection(DataSection dataSection)
	{
		// A section with no mapped resource yields null here, and unregisterSection then does
		// nothing.
		Resource resource = resourcesBySection.get(dataSection);
		unregisterSection(dataSection, resource);
	}

	private void unregisterSection(DataSection dataSection, Resource resource)
	{
		if (resource != null) {
			// The event is fired before the maps are updated, so listeners can still resolve the
			// resource's section through getSection.
			serviceBus.fire(this, REMOVE_MANAGED_RESOURCES_EVENT_TYPE, resource);
			sectionsByResource.remove(resource);
			resourcesBySection.remove(dataSection);
		}
	}

	private void unregisterSectionById(CDOID id)
	{
		// Linear scan over the mapped sections. The loop must break after the first match, because
		// unregisterSection modifies the map being iterated, and continuing would throw
		// ConcurrentModificationException.
		for (Map.Entry<DataSection, Resource> entry : resourcesBySection.entrySet()) {
			DataSection ds = entry.getKey();
			if (CDOIDUtil.equals(ds.cdoID(), id)) {
				unregisterSection(ds, entry.getValue());
				break;
			}
		}
	}

	private void registerResource(Resource resource)
	{
		URI resourceUri = resource.getURI();
		// Resources whose URI the mapper does not recognise are never mapped.
		ResourceInfo resourceInfo = project.getUriMapper().getResourceInfo(resourceUri);
		if (resourceInfo != null) {
			IDecompositionModel dmService = project.getService(IDecompositionModel.class);
			if (dmService.isAvailable()) {
				DataSection dataSection = findOrCreateSection(dmService.getDecompositionProject(), resourceInfo);
				if (dataSection != null) {
					// Each section maps to at most one resource. For example, if section x already
					// maps to resource A and B is registered, A is dropped with a warning, B is
					// mapped and ADD is fired for B. Registering A again changes nothing and fires
					// no event.
					Resource existing = resourcesBySection.get(dataSection);
					if (existing != resource) {
						if (existing != null) {
							log.warning("The resource "+existing.getURI()+" is registered for "+dataSection.getName());
							sectionsByResource.remove(existing);
						}
						sectionsByResource.put(resource, dataSection);
						resourcesBySection.put(dataSection, resource);
						serviceBus.fire(this, ADD_MANAGED_RESOURCES_EVENT_TYPE, resource);
					}
				}
			}
		}
	}

	private void unregisterResource(Resource resource)
	{
		IDecompositionModel dmService = project.getService(IDecompositionModel.class);
		if (dmService.isAvailable()) {
			DataSection dataSection = getSection(resource);
			if (dataSection != null) {
				URI resourceUri = resource.getURI();
				URIConverter uriConverter = project.getResourceSet().getURIConverter();
				// The section is removed from the decomposition model, and REMOVE fired, only when
				// the resource no longer exists in storage. A resource that merely left the set
				// keeps its section and just loses its mapping.
				if (!uriConverter.exists(resourceUri, null)) {
					serviceBus.fire(this, REMOVE_MANAGED_RESOURCES_EVENT_TYPE, resource);
					removeSection(dataSection);
				}
			}
			sectionsByResource.remove(resource);
			resourcesBySection.remove(dataSection);
		}
	}

	private DataSection findOrCreateSection(Project dmProject, ResourceInfo resInfo)
	{
		String namespace = resInfo.getNamespace();
		String resourceName = resInfo.getResourceName();
		String userId = resInfo.getUserId();
		
		// Returns null when no feature matches the namespace, and the caller then leaves the
		// resource unmapped.
		ProjectFeature feature = DecompositionModelUtil.findProjectFeature(dmProject, namespace);
		if (feature != null) {
			DataSection section = findSection(feature, userId, resourceName);
			if (section == null) {
				// An override can throw PersistenceRuntimeException here, which propagates out
				// before any section is created; the flag is true for personal resources.
				interceptSectionAdd(userId != null);
				
				section = ProjectFactory.eINSTANCE.createDataSection();
				section.setName(resourceName);
				// The section is marked shared exactly when this manager's project is an
				// IAttachedProject.
				section.setShared(project instanceof IAttachedProject);
				
				// The section is added to its feature before it is given a user part and a
				// project.
				feature.getSections().add(section);
				
				if (userId != null) {
					assignUserPart(dmProject, userId, section);
				}

				section.setProject(dmProject);
			}
			return section;
		}
		else {
			return null;
		}
	}

	/**
	 * Called before new section is added to DM
	 * 
	 * @param personal 
	 * @throws PersistenceRuntimeException
	 */
	protected void interceptSectionAdd(boolean personal) throws PersistenceRuntimeException
	{
		
	}
	
	/**
	 * Extension hook for section removal; not called by this class
	 * 
	 * @param personal
	 * @throws PersistenceRuntimeException
	 */
	protected void interceptSectionRemove(boolean personal) throws PersistenceRuntimeException
	{
		
	}
	
	/**
	 * An unknown user gets a new ProjectUser and a new UserPart, both attached to the project. A
	 * known user's sections go into the UserPart that DecompositionModelUtil finds for them.
	 */
	private void assignUserPart(Project dmProject, String userId, DataSection section)
	{
		ProjectUser projectUser = DecompositionModelUtil.findProjectUser(dmProject, userId);
		
		UserPart userPart; 
		
		if (projectUser == null) {
			projectUser = ProjectFactory.eINSTANCE.createProjectUser();
			projectUser.setUserId(userId);
			projectUser.setProject(dmProject);
			userPart = ProjectFactory.eINSTANCE.createUserPart();
			userPart.setProject(dmProject);
			userPart.setUser(projectUser);
		}
		else {
			userPart = DecompositionModelUtil.findUserPart(dmProject, projectUser);
		}
		
		userPart.getSections().add(section);
	}

	/**
	 * A null user id means a shared section, looked up by name alone; otherwise the personal
	 * section of that user is looked up.
	 */
	private DataSection findSection(ProjectFeature feature, String userId, String name)
	{
		if (userId == null) {
			return DecompositionModelUtil.findDataSection(feature, name);
		}
		else {
			return DecompositionModelUtil.findPersonalSection(feature, userId, name);
		}
	}
	
	/**
	 * Detaches the section from its project, its feature and its user part by clearing all three
	 * references.
	 */
	protected void removeSection(DataSection section)
	{
		section.setProject(null);
		section.setFeaturedBy(null);
		section.setBelongsTo(null);
	}

	/**
	 * Returns null for a section with no user part, or a user part with no user; registerSection
	 * then builds a shared URI.
	 */
	private String getOwnerUserId(DataSection dataSection)
	{
		UserPart userPart = dataSection.getBelongsTo();
		if (userPart != null) {
			ProjectUser user = userPart.getUser();
			if (user != null) {
				return user.getUserId();
			}
		}
		return null;
	}

	private String getSectionNamespace(DataSection dataSection)
	{
		// Requires the section to be attached to a feature; a section with no feature throws
		// NullPointerException here.
		return dataSection.getFeaturedBy().getNamespace();
	}

	private String getSectionName(DataSection dataSection)
	{
		return dataSection.getName();
	}
}
