/*
 * Maps each EMF Resource to the IProject that owns it, covering the primary project and its
 * attached projects. An adapter placed first on the primary resource set, and on each attached
 * project's own set, indexes resources as they are added and drops them as they are removed. A
 * project listener indexes or unindexes an attached project's current resources in bulk on attach
 * and detach. The map is a plain HashMap with no synchronization, and getProject only reads it.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Maps each resource to corresponding IProject.
 */
public class ResourceProjectIndex implements IProjectResourceProvider {
	private final IPrimaryProject primaryProject;
	private final Map<Resource, IProject> resourceProjects = new HashMap<Resource, IProject>();
	private final AdapterImpl resourceSetAdapter = new AdapterImpl() {
		@Override
		@SuppressWarnings("unchecked")
		public void notifyChanged(Notification msg) {
			// Touch and MOVE notifications are skipped because they do not change which resources
			// the set holds.
			if (!msg.isTouch()) {
				if (msg.getEventType() != Notification.MOVE) {
					Object newValue = msg.getNewValue();
					if (newValue instanceof Resource) {
						Resource sResource = (Resource) newValue;
						indexResource(sResource);
					} else if (newValue instanceof List<?>) {
						// Multi-valued notifications carry a list; its elements are cast to
						// Resource as they are read.
						List<Resource> sResources = (List<Resource>) newValue;
						for (int i = 0; i < sResources.size(); i++) {
							Resource cur = sResources.get(i);
							indexResource(cur);
						}
					}
					Object oldValue = msg.getOldValue();
					if (oldValue instanceof Resource) {
						Resource sResource = (Resource) oldValue;
						unindexResource(sResource);
					} else if (oldValue instanceof List<?>) {
						List<Resource> sResources = (List<Resource>) oldValue;
						for (int i = 0; i < sResources.size(); i++) {
							Resource cur = sResources.get(i);
							unindexResource(cur);
						}
					}
				}
			}
			// The superclass is notified for every message, including the skipped ones.
			super.notifyChanged(msg);
		}
	};

	public ResourceProjectIndex(IPrimaryProject primaryProject) {
		if (primaryProject == null) {
			throw new IllegalArgumentException();
		}
		this.primaryProject = primaryProject;
		// Index 0 makes this adapter run before adapters that were already present. Resources
		// already in the set at this point are not indexed; only later additions are.
		this.primaryProject.getResourceSet().eAdapters().add(0, resourceSetAdapter);
		this.primaryProject.addProjectListener(new ProjectListener() {
			@Override
			public void notify(ProjectEvent event) {
				// Only post-attach and post-detach events are handled, and both are cast to
				// ProjectAttachOrDettachEvent.
				if (event.getEventType() == ProjectEventType.POST_ADD_PROJECT || event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT) {
					if (event.getEventType() == ProjectEventType.POST_ADD_PROJECT) {
						IAttachedProject attachedProject = ((ProjectAttachOrDettachEvent) event).getAttachedOrDettachProject();
						attachProjectResources(attachedProject);
					} else if (event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT) {
						IAttachedProject dettachingProject = ((ProjectAttachOrDettachEvent) event).getAttachedOrDettachProject();
						detachProjectResources(dettachingProject);
					}
				}
			}
		});
	}

	@Override
	public IProject getProject(Resource resource) {
		return resourceProjects.get(resource);
	}

	/**
	 * A resource that no project claims stays unmapped; indexing a resource again overwrites its
	 * owner.
	 */
	private void indexResource(Resource emfResource) {
		IProject project = findProject(emfResource);
		if (project != null) {
			resourceProjects.put(emfResource, project);
		}
	}

	private void unindexResource(Resource emfResource) {
		resourceProjects.remove(emfResource);
	}

	private void attachProjectResources(IAttachedProject attachedProject) {
		ResourceSet attachedResourceSet = attachedProject.getResourceSet();
		// The primary set already carries the adapter, so a project sharing that set does not add
		// it a second time.
		if (attachedResourceSet != primaryProject.getResourceSet()) {
			attachedResourceSet.eAdapters().add(0, resourceSetAdapter);
		}
		IResourceUriMapperService mapper = attachedProject.getService(IResourceUriMapperService.class);
		for (Iterator<Resource> iterator = attachedResourceSet.getResources().iterator(); iterator.hasNext();) {
			Resource emfResource = iterator.next();
			// A resource that is already mapped keeps its current owner; only unmapped resources
			// whose URI this project's mapper recognizes are assigned to it.
			if (!resourceProjects.containsKey(emfResource)) {
				ResourceInfo info = mapper.getResourceInfo(emfResource.getURI());
				if (info != null) {
					resourceProjects.put(emfResource, attachedProject);
				}
			}
		}
	}

	private void detachProjectResources(IAttachedProject attachedProject) {
		ResourceSet resourceSet = attachedProject.getResourceSet();
		// An unloaded project has no resource set; its resources left the index as they were removed.
		if (resourceSet == null) {
			return;
		}
		if (resourceSet != primaryProject.getResourceSet()) {
			resourceSet.eAdapters().remove(resourceSetAdapter);
		}
		IResourceUriMapperService mapper = attachedProject.getService(IResourceUriMapperService.class);
		for (Iterator<Resource> iterator = resourceSet.getResources().iterator(); iterator.hasNext();) {
			Resource emfResource = iterator.next();
			// An entry is removed when this project's mapper recognizes the URI, whichever project
			// the entry currently names.
			if (resourceProjects.containsKey(emfResource)) {
				ResourceInfo info = mapper.getResourceInfo(emfResource.getURI());
				if (info != null) {
					resourceProjects.remove(emfResource);
				}
			}
		}
	}

	/**
	 * Projects are checked in the order ProjectUtil.getProjects returns them. The first one whose
	 * mapper knows the URI and whose resource set is the resource's own wins. Example: if the
	 * primary project and an attached project share a resource set and both map a URI, the one
	 * listed first becomes the owner. A null resource or no match gives null.
	 */
	private IProject findProject(Resource emfResource) {
		if (emfResource != null) {
			URI resourceUri = emfResource.getURI();
			for (Iterator<IProject> iterator = ProjectUtil.getProjects(primaryProject).iterator(); iterator.hasNext();) {
				IProject project = iterator.next();
				ResourceInfo localResource = project.getService(IResourceUriMapperService.class).getResourceInfo(resourceUri);
				if (localResource != null && project.getResourceSet() == emfResource.getResourceSet()) {
					return project;
				}
			}
		}
		return null;
	}
}
