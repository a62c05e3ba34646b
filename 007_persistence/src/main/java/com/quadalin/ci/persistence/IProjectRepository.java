package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.relocate.IPrimaryProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocate.IProjectMatcherFactory;
import com.quadalin.ci.persistence.relocate.IProjectRelocateCallback;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Store of projects for one repository type. It opens, creates, deletes and relocates projects,
 * and reads their descriptors.
 */
public interface IProjectRepository {

	IProjectRepositoryType getType();

	/**
	 * Opens the project at contained at given location URI
	 * 
	 * @param locationURI
	 *            URI of the project's unique location
	 * @param monitor
	 *            progress monitor to use
	 * @return the opened primary project
	 * @throws PersistenceException
	 *             if exception occurs during opening the project
	 */
	IPrimaryProject openProject(URI locationURI, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Same as the two-argument open, but with the given ProjectOptions applied to the open.
	 */
	IPrimaryProject openProject(URI locationURI, ProjectOptions options, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Creates new project and returns it.
	 * 
	 * @param locationURI
	 *            Location, where the project has to be created.
	 * @param featureIds
	 *            Feature to install
	 * @param monitor
	 *            Progress monitor
	 * @return primary project
	 * @throws PersistenceException
	 */
	IPrimaryProject createProject(URI locationURI, Set<String> featureIds, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Same as the three-argument create, but with the given ProjectOptions applied to the new
	 * project.
	 */
	IPrimaryProject createProject(URI locationURI, Set<String> featureIds, ProjectOptions options, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Checks if project at given location URI can be opened.
	 * 
	 * @param uri
	 *            URI of the project's unique location
	 * @return true if project can be opened, false otherwise
	 */
	boolean canOpenProject(URI uri);

	/**
	 * Deletes the project at locationURI. The project name is passed alongside the location.
	 */
	void delete(URI locationURI, String projectName, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Builds the configurator that relocate takes, so this runs before relocate and its result is
	 * passed to it.
	 */
	IPrimaryProjectRelocateConfigurator createRelocateConfig(IPrimaryProject primaryProject, URI targetLocationURI, IProjectMatcherFactory creator, IProjectRelocateCallback configurator, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Relocates using a configurator from createRelocateConfig and returns the primary project
	 * under newName.
	 */
	IPrimaryProject relocate(IPrimaryProjectRelocateConfigurator relocateConfigurator, String newName, IProgressMonitor monitor) throws PersistenceException;

	URI getFolderURI(String projectName);

	ProjectDescriptor getProjectDescriptor(URI uri, IProgressMonitor monitor) throws PersistenceException;

	Collection<ProjectDescriptor> getProjectDescriptors(URI uri, IProgressMonitor monitor) throws PersistenceException;

	DecompositionDescriptor getDecompositionDescriptor(URI uri, IProgressMonitor monitor) throws PersistenceException;

	DecompositionDescriptor getDecompositionDescriptor(URI uri, boolean showProgress, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Listeners added here are the ones getListeners returns, until they are removed.
	 */
	void addListener(ProjectRepositoryListener projectRepositoryListener);

	void removeListener(ProjectRepositoryListener projectRepositoryListener);

	List<ProjectRepositoryListener> getListeners();

}
