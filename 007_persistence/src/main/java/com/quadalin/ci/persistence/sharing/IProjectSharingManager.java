/*
 * Project service that manages which resources of a project are shared and which other projects
 * are reshared, and announces changes to project-share listeners. Resource sharing is keyed by URI
 * and resharing by IProject, and each kind of change has a matching canModify query.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public interface IProjectSharingManager extends IProjectService {
	/**
	 * Service-bus event types owned by this interface, one for added shared resources and one for
	 * removed ones.
	 */
	static final ServiceEventType ADD_SHARED_RESOURCES_EVENT_TYPE = new ServiceEventTypeImpl("ADD_SHARED_RESOURCES", IProjectSharingManager.class);
	static final ServiceEventType REMOVE_SHARED_RESOURCES_EVENT_TYPE = new ServiceEventTypeImpl("REMOVE_SHARED_RESOURCES", IProjectSharingManager.class);

	/**
	 * Returns shares information for the shared resources
	 * 
	 * @return Information about shared resources.
	 */
	Share[] getShares();

	boolean isResourceShared(Resource resource);

	boolean canModifySharing(URI uri);

	void share(Share share, IProgressMonitor monitor);

	void unshare(URI uri, IProgressMonitor monitor);

	void updateShare(URI uri, Map<String, String> options, IProgressMonitor monitor);

	Set<IProject> getReshared();

	boolean canModifyResharing(URI uri);

	/**
	 * Deprecated URI form; reshare and unreshare also exist as IProject overloads below.
	 */
	@Deprecated
	void reshare(URI uri, IProgressMonitor monitor);

	@Deprecated
	void unreshare(URI uri, IProgressMonitor monitor);

	boolean canModifyResharing(IProject project);

	boolean isProjectReshared(IProject project);
	
	void reshare(IProject project, IProgressMonitor monitor);

	void unreshare(IProject project, IProgressMonitor monitor);
	
	/**
	 * Callers must handle a null result, as marked by CheckForNull.
	 */
	@CheckForNull
	ResharingType getResharingType(IProject project);

	/**
	 * Unlike the other changes, this one declares PersistenceException as a checked failure.
	 */
	void setResharingType(IProject projectToShare, ResharingType type, IProgressMonitor monitor) throws PersistenceException;

	List<ProjectShareListener> getListeners();
	
	void removeListener(ProjectShareListener listener);

	void addListener(ProjectShareListener listener);
}
