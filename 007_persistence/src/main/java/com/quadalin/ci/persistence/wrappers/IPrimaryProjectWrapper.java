/*
 * Presents an IPrimaryProject that hands its calls to another IPrimaryProject, so a subclass can
 * override chosen methods and let the rest pass through unchanged. The wrapped project lives in a
 * protected field set by the constructor, and each forwarding method calls the same method on it
 * with the same arguments and returns its result. The wrapper keeps no state of its own. The only
 * exceptions are the two deprecated lifecycle-listener methods, which do nothing.
 */
package com.quadalin.ci.persistence.wrappers;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProjectCallbackHandler;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.LifecycleListener;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Overriding a method here changes behaviour only for callers holding the wrapper; code holding
 * the wrapped project directly still sees the original behaviour.
 */
public class IPrimaryProjectWrapper implements IPrimaryProject{
	/**
	 * The constructor does not check this for null, so a null here makes every forwarding call
	 * throw NullPointerException; only the two lifecycle-listener methods still return normally.
	 */
	protected IPrimaryProject primaryProject;
	public IPrimaryProjectWrapper(IPrimaryProject primaryProject) {
		this.primaryProject = primaryProject;
	}
	/**
	 * After this call, isClosed reports the wrapped project's state, because the wrapper has no
	 * closed flag of its own.
	 */
	public void close(IProgressMonitor monitor) {
		primaryProject.close(monitor);
	}
	public String getDescription() {
		return primaryProject.getDescription();
	}
	/**
	 * The class token passes through unchanged, so the wrapped project alone decides which feature
	 * instance is returned, or whether one is.
	 */
	public <T extends IProjectFeature> T getFeature(Class<T> featureType) {
		return primaryProject.getFeature(featureType);
	}
	public URI getFeatureResourceURI(IProjectFeatureDescriptor aOwnerDescriptor, String aURIPathPattern) {
		return primaryProject.getFeatureResourceURI(aOwnerDescriptor, aURIPathPattern);
	}
	public URI getPersonalFeatureResourceURI(IProjectFeatureDescriptor aOwnerDescriptor, String aURIPathPattern) {
		return primaryProject.getPersonalFeatureResourceURI(aOwnerDescriptor, aURIPathPattern);
	}
	public Set<String> getInstalledFeatures() {
		return primaryProject.getInstalledFeatures();
	}
	public URI getLocationURI() {
		return primaryProject.getLocationURI();
	}
	public Collection<Resource> getManagedResources() {
		return primaryProject.getManagedResources();
	}
	public Collection<Resource> getFeatureResources(IProjectFeatureDescriptor descriptor) {
		return primaryProject.getFeatureResources(descriptor);
	}
	public String getProjectID() {
		return primaryProject.getProjectID();
	}
	public String getName() {
		return primaryProject.getName();
	}
	/**
	 * The listener is not passed to the wrapped project, so it is never registered anywhere;
	 * addProjectListener is the method that forwards a listener.
	 */
	@Deprecated
	public void addLifecycleListener(LifecycleListener listener) {
		// Deprecated; intentionally does nothing.
	}
	public ResourceSet getResourceSet() {
		return primaryProject.getResourceSet();
	}
	public List<IAttachedProject> getProjects() {
		return primaryProject.getProjects();
	}
	public IProjectRepository getProjectRepository() {
		return primaryProject.getProjectRepository();
	}
	public boolean isClosed() {
		return primaryProject.isClosed();
	}
	public boolean isReadOnly() {
		return primaryProject.isReadOnly();
	}
	/**
	 * Any PersistenceException from the wrapped project reaches the caller unchanged, because the
	 * wrapper neither catches nor wraps it.
	 */
	public void rollback(IProgressMonitor monitor) throws PersistenceException {
		primaryProject.rollback(monitor);
	}
	public void setName(String name) {
		primaryProject.setName(name);
	}
	public void setDescription(String description) {
		primaryProject.setDescription(description);
	}
	public void update(IProgressMonitor monitor) throws PersistenceException {
		primaryProject.update(monitor);
	}
	/**
	 * Each save overload forwards to its own counterpart, so overriding only one of them in a
	 * subclass leaves the other going straight to the wrapped project.
	 */
	public void save(String name, IProgressMonitor monitor) throws PersistenceException {
		primaryProject.save(name, monitor);
	}
	public void save(String name, Map<String, Object> options, IProgressMonitor monitor) throws PersistenceException {
		primaryProject.save(name, options, monitor);
	}
	public <T extends IProjectService> T getService(Class<T> descriptor) {
		return primaryProject.getService(descriptor);
	}
	public void importFeatures(IProjectDataProvider aProvider,IProgressMonitor monitor) throws PersistenceException {
		primaryProject.importFeatures(aProvider, monitor);
	}
	/**
	 * The caller's set of feature IDs is handed on as the same object, for both install and
	 * uninstall.
	 */
	public void installFeatures(Set<String> featureIDs, IProgressMonitor monitor) throws PersistenceException {
		primaryProject.installFeatures(featureIDs, monitor);
	}
	public void uninstallFeatures(Set<String> featureIDs, IProgressMonitor monitor) throws PersistenceException {
		primaryProject.uninstallFeatures(featureIDs, monitor);
	}
	public void setProjectCallbackHandler(IProjectCallbackHandler aCallbackHandler) {
		primaryProject.setProjectCallbackHandler(aCallbackHandler);
	}
	public IResourceDescriptor getResourceDescriptor(Resource resource) {
		return primaryProject.getResourceDescriptor(resource);
	}
	/**
	 * Matches the no-op add method: nothing was registered there, so there is nothing to remove.
	 */
	@Deprecated
	public void removeLifecycleListener(LifecycleListener listener) {
		// Deprecated; intentionally does nothing.
	}
	public boolean isNew() {
		return primaryProject.isNew();
	}
	public boolean canUpdate() {
		return primaryProject.canUpdate();
	}
	public void addProjectListener(ProjectListener listener) {
		primaryProject.addProjectListener(listener);
	}
	public void removeProjectListener(ProjectListener listener) {
		primaryProject.removeProjectListener(listener);
	}
	/**
	 * Listeners added through this wrapper were registered on the wrapped project, so they appear
	 * in the list it returns here.
	 */
	public List<ProjectListener> getProjectListeners() {
		return primaryProject.getProjectListeners();
	}
	public ProjectDescriptor getProjectDescriptor() {
		return primaryProject.getProjectDescriptor();
	}
}
