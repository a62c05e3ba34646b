package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventType;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.sharing.Share;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * API for managing project sharing.
 */
public interface IProjectSharingManager extends IProjectService {

    /**
     * Event type for adding shares.
     */
    ServiceEventType ADD_SHARED_RESOURCES_EVENT_TYPE =
            new ServiceEventTypeImpl("ADD_SHARED_RESOURCES", IProjectSharingManager.class);
    /**
     * Event type for removing shares.
     */
    ServiceEventType REMOVE_SHARED_RESOURCES_EVENT_TYPE =
            new ServiceEventTypeImpl("REMOVE_SHARED_RESOURCES", IProjectSharingManager.class);

    /**
     * Returns not modifiable list of shares described by this
     * IProjectSharingManager.
     *
     * @return not modifiable list of shares described by this
     * IProjectSharingManager
     */
    Share[] getShares();

    /**
     * Tells if given resource belongs to shares described by this IProjectSharingManager.
     *
     * @param res resource to check
     * @return true if given resource belongs to shares described by this IProjectSharingManager
     */
    boolean isResourceShared(Resource res);

    /**
     * Can modify sharing.
     * Check whether it is possible to modify existing sharing for share (when only path was changed).
     *
     * @param originalSharing original sharing resource
     * @return true if there is at least one modifiable sharing for original sharing resource
     */
    boolean canModifySharing(URI originalSharing);

    /**
     * Add a new share (if not already added).
     * 
     * @param share share to be added to this manager
     * @param monitor progress monitor
     */
    void share(Share share, IProgressMonitor monitor);

    /**
     * Remove share.
     * @param originalSharing original sharing resource to be removed
     * @param monitor progress monitor
     */
    void unshare(URI originalSharing, IProgressMonitor monitor);

    /**
     * Modify a share (if already present).
     * @param originalSharing original sharing resource to be modified
     * @param options share properties to modify
     * @param monitor progress monitor
     */
    void updateShare(URI originalSharing,
            Map<String, String> options, IProgressMonitor monitor);

    /**
     * Return set of all reshared projects.
     * @return set of all reshared projects.
     */
    Set<IProject> getReshared();

    /**
     * Tells if destination project in share containing given URI and given source project should be reshared.
     * @param toSharing sharing resource URI
     * @return true if destination project in share containing given URI and given source project should be reshared, false otherwise
     */
    boolean canModifyResharing(URI toSharing);

    /**
     * Reshare the destination project in share containing given URI and given source project.
     * @param to destination toSharing (so the project touched by share described on URI <code>to</code>)
     * @param monitor progress monitor
     */
    @Deprecated
    void reshare(URI to, IProgressMonitor monitor);

    /**
     * Unreshare the destination project in share containing given URI.
     * @param to destination according fro destination project in share
     * @param monitor progress monitor
     */
    @Deprecated
    void unreshare(URI to, IProgressMonitor monitor);

    /**
     * Tells if resharing project can be modified.
     * @param project resharing project
     * @return true if resharing project can be modified, false otherwise
     */
    boolean canModifyResharing(IProject project);

    /**
     * Check if project is reshared.
     * @param project check if project is reshared
     * @return true if project is reshared false otherwise
     */
    boolean isProjectReshared(IProject project);

    /**
     * Reshare project.
     * @param project project to reshare
     * @param monitor progress monitor
     */
    void reshare(IProject project, IProgressMonitor monitor);

    /**
     * Unreshare project.
     * @param project project to unreshare
     * @param monitor progress monitor
     */
    void unreshare(IProject project, IProgressMonitor monitor);

    /**
     * Get type of resharing.
     * @param project project we ask for resharing
     * @return type of resharing.
     */
    @CheckForNull
    ResharingType getResharingType(IProject project);

    /**
     * Sets type of resharing.
     * @param project project we set resharing type to
     * @param type type of resharing
     * @param monitor progress monitor
     * @throws PersistenceException if resharing type cannot be changed
     */
    void setResharingType(IProject project, ResharingType type, IProgressMonitor monitor)
            throws PersistenceException;

    /**
     * Get project sharing event listeners.
     * @return list of project sharing event listeners
     */
    List<ProjectShareListener> getListeners();

    /**
     * Remove project sharing event listener.
     * @param listener project sharing listener to remove
     */
    void removeListener(ProjectShareListener listener);

    /**
     * Add project sharing event listener.
     * @param listener project sharing listener
     */
    void addListener(ProjectShareListener listener);

}
