package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This is implementation for mounting functionality.
 * It is composed from mounting functionality provided by features that implement {@link IMountingProjectFeatureHandler} interface
 * The typical use cases of this service are:
 * <ol>
 * <li>attaching the project</li>
 * <li>retrieving mount point objects proxies</li>
 * </ol>
 * 
 *
 */
public interface IProjectMountingService extends IProjectService {
	
	/**
	 * This method retrieves the set of all mount points (see {@link IMountPoint}) that are not effective
	 * (switched off, or inactive), and are persistent in resources of this project.
	 * One mount point corresponds to one Share Point ({@link com.quadalin.ci.persistence.sharing.ISharePoint})
	 * 
	 * @param monitor
	 */
	public Set<IMountPoint> getAllMountPoints(IProgressMonitor monitor);
	
	/**
	 * This method retrieves all effective mount points.
	 * This method only retrieves mount points which are at the destination location in accordance to updated share points.
	 * 
	 * @param monitor
	 */
	public Set<IMountPoint> getAllEffectiveMountPoints(IProgressMonitor monitor);
	
	/**
	 * Result of this method indicates if given model MountPoint can be updated.
	 * It is possible if MountPoint resides within resource backed by the Project and locking operation can be successfully done.
	 * 
	 *  
	 * @param mountPoint a MountPoint which update is requested.
	 * @param monitor
	 * @return true if MountPoint can be updated else false.
	 */
	boolean canUpdateMountPoint(IMountPoint mountPoint, IProgressMonitor monitor);
	
	/**
	 * This method is used to update mount points configuration. 
	 * Update will be successful only if this Project contains Share Point for updated mount point. 
	 * 
	 * @param mountPoint a MountPoint originating from Project which contains Share Point to update 
	 * @param options an options map to set on MountPoint object, it can be modified this is why it has to be passed by copy.
	 * @param monitor a typical progress monitor object.
	 * @throws MountingException if there is any problem within following cases apart from invalid input arguments. 
	 * This is also used to encapsulate and forward original Persistence related Exceptions.
	 * <ol>
	 * <li>There is no Share Point for given MountPoint.</li></ol>
	 */
	void updateMountPoint(IMountPoint mountPoint, Map<String, String> options, IProgressMonitor monitor);
	
	/**
	 * This method retrieves mount proxy objects from given project.
	 * 
	 * @param openedProject a project in which we want to get Mount Points, it can be either:
	 * <ol>
	 * <li> Shared project
	 * <li> Attached project
	 * <li> Project having contained Share points in which we want to fetch Mount proxies.
	 * </ol>
	 * @param monitor
	 */
	Set<IMountPoint> getMountPointsForProject(IProject openedProject, IProgressMonitor monitor);
	
}
