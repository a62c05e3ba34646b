/*
 * Keeps the project ID map of this project's local primary project in step with the projects that
 * use this project. Each entry maps the ID under which a using project refers to this project to
 * this project's current ID. A service bus listener adds or removes one entry when a using project
 * is registered or unregistered. It moves all entries to the new primary when the primary project
 * changes, and rewrites them when this project's ID changes. The constructor registers the
 * listener first and then fills the map for the current primary project.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.decomposition.IReverseProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ProjectUsageNotificationValue;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.local.LocalPrimaryProject;
import com.quadalin.ci.persistence.spi.local.LocalProjectResolver;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the project ID map of the primary project in sync with the projects
 * that use this project.
 */
public class ProjectUsageTracker implements IProjectService {

	private final IProject project;
	/**
	 * The primary project whose map is written; null when the primary is not a
	 * LocalPrimaryProject, and then every register and unregister call does nothing.
	 */
	private LocalPrimaryProject projectEObject;
	public ProjectUsageTracker(IProject project, ServiceBusSupport serviceBusSupport){
		this.project = project;
		serviceBusSupport.addListener(new ServiceEventListener() {

			@Override
			public void notify(ServiceBusEvent event) {
				ServiceEventType eventType = event.getEventType();
				if (event.getSource() instanceof IReverseProjectUsageManager) {
					if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_UNREGISTERED_EVENT_TYPE)) {
						Object data = event.getData();
						if (data instanceof ProjectUsageNotificationValue) {
							ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) data;
							unregisterUsedProjectId(value.getProject());
						}
					}
					else if (eventType.equals(IReverseProjectUsageManager.USING_PROJECT_REGISTERED_EVENT_TYPE)) {
						Object data = event.getData();
						if (data instanceof ProjectUsageNotificationValue) {
							ProjectUsageNotificationValue value = (ProjectUsageNotificationValue) data;
							registerUsedProjectId(value.getProject());
						}
					}
				}
				else if (event.getSource() instanceof AbstractAttachedProject && eventType.equals(AbstractAttachedProject.PRIMARY_EVENT_TYPE)) {
					// Only the new value is read; the old primary is the one held in
					// projectEObject, which setPrimaryProject clears first.
					ServiceNewAndOldValue data = (ServiceNewAndOldValue)event.getData();
					LocalPrimaryProject newValue = toPrimaryProject(data.getNewValue());
					setPrimaryProject(newValue);
				} else if (event.getSource() instanceof AbstractProject && eventType.equals(AbstractProject.PROJECT_ID_EVENT_TYPE)) {
					// Passing the same primary removes each entry by the using project's ID, which
					// does not depend on this project's ID, then puts it back with the new ID;
					// e.g. "A1" -> "A2" becomes "A1" -> "A3".
					setPrimaryProject(projectEObject);
				}
			}
		});
		LocalPrimaryProject newValue = toPrimaryProject(ProjectUtil.getPrimaryProject(project));
		setPrimaryProject(newValue);
	}
	/**
	 * Any value that is not a LocalPrimaryProject, null included, yields null.
	 */
	private LocalPrimaryProject toPrimaryProject(Object obj) {
		LocalPrimaryProject result = null;
		if (obj instanceof LocalPrimaryProject) {
			result = (LocalPrimaryProject) obj;
		}
		return result;
	}

	/**
	 * Order matters: old entries are removed while projectEObject still points to the old primary,
	 * then the field is switched and entries are added to the new one.
	 */
	private void setPrimaryProject(LocalPrimaryProject newProject) {
		//Unregister old IDs
		if(projectEObject != null){
			for (IProject projectUnit: getUsedByProjects()) {
				unregisterUsedProjectId(projectUnit);
			}
		}
		this.projectEObject = newProject;
		
		//Register new IDs
		if (projectEObject != null) {
			for (IProject usingProject : getUsedByProjects()) {
				registerUsedProjectId(usingProject);
			}
		}
	}


	/**
	 * The key is the ID under which usingProject refers to this project, and the value is this
	 * project's current ID, e.g. "A1" -> "A2". When the two IDs are equal, no entry is written.
	 */
	private void registerUsedProjectId(IProject usingProject) {
		if (projectEObject != null) {
			Map<String, String> m = projectEObject.getProjectIDMap();
			String mainId = getProjectId(project);
			String usedId = getUsedProjectId(usingProject, project);
			if (usedId != null && !usedId.equals(mainId)) {
				//Overwrite in case the original ID was changed
				m.put(usedId, mainId);
			};
		}
	}

	/**
	 * Removes by key only, so this project's current ID is not needed; a using project with no
	 * recorded usage leaves the map unchanged.
	 */
	private void unregisterUsedProjectId(IProject usingProject) {
		if (projectEObject != null) {
			Map<String, String> m = projectEObject.getProjectIDMap();
			String usedId = getUsedProjectId(usingProject, project);
			if (usedId != null) {
				m.remove(usedId);
			}
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	private Set<IProject> getUsedByProjects(){
		return project.getService(IReverseProjectUsageManager.class).getUsedBy();
	}

	/**
	 * Asks the user project's usage manager for its usage of the used project and extracts the ID
	 * recorded there; null when the user has no such usage.
	 */
	static String getUsedProjectId(IProject user, IProject used) {
		String result = null;
        IProjectUsageManager projectUsageManager = user.getService(IProjectUsageManager.class);
        ProjectUsage projUsage = (ProjectUsage)projectUsageManager.getProjectUsage(used);

        if (projUsage != null) {
			result = LocalProjectResolver.extractUsedProjectID(projUsage);
		}

		return result;
	}

	static String getProjectId(IProject proj) {
		return proj.getProjectID();
	}
}
