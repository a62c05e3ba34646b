package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class declares service that project updaters can use to store and
 * access some required data during update process.
 */
public class ProjectUpdateContext {

	/**
	 * Null when constructed with null. In that case projectHasToBeUpdated is false for every
	 * project until addProjectToUpdate creates the set.
	 */
	Set<IProject> projectsToUpdate;

	private Set<IProject> updatedProjects;

	/**
	 * Generic values stored during the update process.
	 */
	private Map<String, Object> properties;
	private Map<IProject, PreUpdateProjectState> state;

	/**
	 * Construct ProjectUpdateContext using project list. 
	 * @param projects - set of project for which to perform update actions
	 */
	public ProjectUpdateContext(Set<IProject> projects) {
		// With an empty list no pre-update state is captured, so getPreUpdateProjectState returns
		// null for every project.
		this(Collections.<IProject> emptyList(), projects);
	}

	/**
	 * Construct ProjectUpdateContext using primary project. The pre-update state
	 * is stored for all projects of the primary project.
	 * 
	 * @param project the primary project
	 * @param projects - set of projects for which to perform update actions
	 */
	public ProjectUpdateContext(IPrimaryProject project, Set<IProject> projects) {
		this(ProjectUtil.getProjects(project), projects);
	}

	/**
	 * Construct ProjectUpdateContext using set of projects. 
	 * @param projectList - list of projects for which to store the pre-update state
	 * @param projects - set of projects for which to perform update actions
	 */
	public ProjectUpdateContext(Collection<IProject> projectList, Set<IProject> projects) {
		updatedProjects = new HashSet<IProject>();
		// Copied so later changes to the caller's set don't affect this context; null stays null.
		projectsToUpdate = projects == null ? null : new HashSet<IProject>(projects);
		properties = new HashMap<String, Object>();
		state = new HashMap<IProject, PreUpdateProjectState>();
		// State is captured here at construction, before any updater runs. projectList must not be
		// null, and a duplicate project keeps its last snapshot.
		for (IProject project : projectList) {
			state.put(project, new PreUpdateProjectState(project));
		}
	}

	/**
	 * Set flag to indicate that project has been processed. 
	 * @param project - processed project
	 */
	public void addUpdatedProject(IProject project) {
		updatedProjects.add(project);
	}
	
	/**
	 * Check  project model has been processed.
	 * @param project
	 * @return true if the project has been processed.
	 */
	public boolean isProjectUpdated(IProject project) {
		return updatedProjects.contains(project);
	}

	/**
	 * Get the projects that have actually been updated.
	 * @return set of updated projects.
	 */
	public Set<IProject> getUpdatedProjects() {
		// Returns the live set, not a copy.
		return updatedProjects;
	}
	

	/**
	 * This method can be used to store generic objects during the update.
	 * 
	 * @return property map
	 */
	public Map<String, Object> getProperties() {
		return properties;
	}
	
	/**
	 * Null for any project that was not in the list given at construction.
	 */
	public PreUpdateProjectState getPreUpdateProjectState(IProject project) {
		return state.get(project);
	}

	/**
	 * Check if project should be updated.
	 * @param project
	 * @return true if the project should be updated.
	 */
	public boolean projectHasToBeUpdated(IProject project) {
		if (projectsToUpdate != null && projectsToUpdate.contains(project)) {
			return true;
		}
		return false;
	}

	/**
	 * Set flag that project has to be updated.
	 * @param project
	 */
	public void addProjectToUpdate(IProject project) {
		if (projectsToUpdate == null) {
			projectsToUpdate = new HashSet<IProject>();
		}
		projectsToUpdate.add(project);
	}

}
