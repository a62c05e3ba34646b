package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A project held in a repository: its identity, name, resources, features, services and listeners,
 * plus update, save and rollback.
 */
public interface IProject {

	IProjectRepository getProjectRepository();

	URI getLocationURI();

	/**
	 * Separate from the location. Projects at two locations can share an ID, which is the case
	 * DuplicateProjectIDException reports.
	 */
	String getProjectID();

	boolean isReadOnly();

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	ProjectDescriptor getProjectDescriptor();

	boolean canUpdate();

	void update(IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Saves project with the given options.<br>
	 * Only for internal use.
	 */
	public void save(@CheckForNull
	String comment, @Nonnull
	Map<String, Object> options, @Nonnull
	IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Save without extra options. The comment may be null, but the monitor must not be.
	 */
	public void save(@CheckForNull
	String comment, @Nonnull
	IProgressMonitor monitor) throws PersistenceException;

	<T extends IProjectService> T getService(Class<T> serviceType);

	<T extends IProjectFeature> T getFeature(Class<T> featureType);

	/**
	 * IDs of installed features, the same kind of ID set that installFeatures and
	 * uninstallFeatures take.
	 */
	Set<String> getInstalledFeatures();

	/**
	 * May return null when the resource has no descriptor here, so check the result before use.
	 */
	@CheckForNull
	IResourceDescriptor getResourceDescriptor(Resource resource);

	/**
	 * Returns location uri of feature resource uri
	 */
	URI getFeatureResourceURI(IProjectFeatureDescriptor descriptor, String resourceName);

	/**
	 * Returns location uri of feature resource personal uri
	 */
	URI getPersonalFeatureResourceURI(IProjectFeatureDescriptor descriptor, String resourceName);

	/**
	 * Resources this project manages. getFeatureResources narrows this to one feature.
	 */
	Collection<Resource> getManagedResources();

	Collection<Resource> getFeatureResources(IProjectFeatureDescriptor descriptor);

	public void importFeatures(IProjectDataProvider dataProvider, IProgressMonitor monitor) throws PersistenceException;

	public void installFeatures(Set<String> featuresIDs, IProgressMonitor monitor) throws PersistenceException;

	public void uninstallFeatures(Set<String> featuresIDs, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Rollback primary project or attached project.
	 * All changes from last save (or project load) will be lost.
	 * Modification and save rights to the underlying project repository is required.
	 */
	public void rollback(IProgressMonitor monitor) throws PersistenceException;

	/**
	 * Returns project's resource set.
	 * 
	 * Check {@link IAttachedProject#isManuallyReachable()} before using this method and
	 * housekeep project state.
	 * 
	 * Direct manipulation of EMF resources is possible with this method. This could
	 * result in changes in project state. Also using this method could be potential
	 * source for your plugin performance bottleneck.
	 * 
	 * @return the resource set
	 */
	ResourceSet getResourceSet();
	
	boolean isNew();

	/**
	 * Listeners added here are the ones getProjectListeners returns, until they are removed.
	 */
	void addProjectListener(ProjectListener projectListener);

	void removeProjectListener(ProjectListener projectListener);

	List<ProjectListener> getProjectListeners();
}
