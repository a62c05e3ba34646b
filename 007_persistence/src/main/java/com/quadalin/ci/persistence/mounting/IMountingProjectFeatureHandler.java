package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * This interface needs to be implemented to provide mounting functionality for specific feature.
 * It is an extension of 'IProjectFeatureHandler' and describes interaction of Mounting Infrastructure and Feature Implementation.
 * Such implementation can be then attached to Feature Descriptor.
 *
 */
public interface IMountingProjectFeatureHandler extends IProjectFeatureHandler {

    /**
     * This method is called automatically from handler of method:
     * {@link IProjectMountingService#getAllEffectiveMountPoints(IProgressMonitor)}
     * It retrieves mount locations form given share points, each share point represents root of
     * sub tree that is shared from other projects and needs to be connected to the model as a sub tree by some physical Element
     * in this project. This element is called mount location.
     * <p>
     * This method also decides if such returned location is a valid place for mount point,
     * it is especially useful in case various mount location candidates
     * 
     * @param sharePoints
     */
    Map<SharePointHandle, MountLocation> getMountLocations(Set<SharePointHandle> sharePoints) throws MountingException;
    
    /**
     * This method is added to support updating mount locations. It is called automatically from
     * {@link IProjectMountingService#updateMountPoint(IMountPoint, Map, IProgressMonitor)}.
     * <p>
     * The original purpose was to support possibility of changing mount points during lifetime of a primary project
     * but now is also used in case mount point is backed by sub resource and primary project is being thawed. 
     * 
     * @param oldMountPoint
     * @param newOptions
     * @param targetPrimary
     * @param monitor
     * @return new mount location
     * @throws MountingException
     */
    MountLocation updateMountLocation(IMountPoint oldMountPoint, Map<String, String> newOptions, IProject targetPrimary,
            IProgressMonitor monitor) throws MountingException;
    
    
    /**
     * This method is called automatically from writing logic to get the appending location for mount point that will be saved in the destination project.
     * <p>
     * This can either be at root level of given resource in which the share point element is located,
     * or somewhere else depending on desired implementation of sharing mechanism,
     * e. g. it could be even nested inside some element which is proxied.
     * <p>
     * It is a task of mounting infrastructure to check against concurrency problem (possible element ID duplication)
     * and raise proper exceptions in case of problem.
     * 
     * @param attachedProject a Project which is mounting given Share Point.
     * @param sharePoint a Share Point having just integrated (been named).
     * @param monitor a monitor object that can be optionally used to monitor progress of this operation.
     * @return mount location at which given Share Point Element will be located.
     */
    MountLocation integrateSharePoint(IAttachedProject attachedProject, ISharePoint sharePoint, IProgressMonitor monitor) throws MountingException;
    
    /**
     * This method is called in order to provide default mounting options for given share element that is going to be mounted.  
     * 
     * @param sharedElement
     */
    Map<String, String> getDefaultOptions(EObject sharedElement);

    /**
     * This method is used to obtain destination objects filter of resolved result in case of mounting interaction with persistence features proxying functionality.
     * 
     * @param originProject a project from which map from share points to destination mount locations is being resolved.
     * @param monitor a monitor to report progress
     * @return value filter for elements that are to be persisted from resolved result
     */
    ValueFilter getPersistentFeatureFilter(IProject originProject, IProgressMonitor monitor);

    /**
     * This method is called to provide resource naming provider for resource that is going to be shared.
     * 
     * @param originProject a project in which resource that is going to be shared resides.
     * @return a resource naming provider to provide initial resource name that may be edited by user in the sharing service dialog.
     */
    IResourceNamingProvider getResourceNamingProvider(IProject originProject);

    /**
     * This method is called to check whether given graph of an element can be shared from given project.
     * 
     * @param sharedElement a root element of tree that can possibly be shared.
     * @return true if this element can be shared as a whole.
     */
    boolean canObjectBeAutomaticallyShared(EObject sharedElement);

    /**
     * This method is called to obtain a copy of given feature but can possibly only retrieve initialization properties of this feature.
     * Useful in case to check whether this feature can be mounted without completely loading it.
     * 
     * @param originProject a project from which feature is read.
     * @param descriptor feature descriptor of given feature
     * @return a shallow copy of given feature
     */
    IProjectFeature readShallow(IAttachedProject originProject, IProjectFeatureDescriptor descriptor) throws ProjectConfigurationException;
    
    /**
     * Works on the same String-to-String option maps as getDefaultOptions and updateMountLocation,
     * here for a share point given together with its origin project and the project holding the
     * mount point.
     */
    Map<String, String> getNonEffectiveMountPointOptions(ISharePoint share, IProject origin, IProject mountPoint);
    
    /**
     * Takes the same target primary project and new options that updateMountLocation receives, so
     * it can be asked before an update with those options is attempted.
     */
    boolean canUpdateMountPointLocation(IProject targetPrimary, Map<String, String> newOptions);
    
    /**
     * Receives an existing mount point, a location and the target primary project, the same kinds
     * of input updateMountLocation uses to produce a new location.
     */
    boolean isMountLocationInSynchWithOptions(IMountPoint mount, MountLocation mountLocation, IProject targetPrimary);
    
}
