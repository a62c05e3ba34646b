package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ResourceInaccessibleException;

import org.eclipse.emf.common.util.URI;

/**
 * Registration and activation are separate steps. Resources of a registered but inactive project
 * are accessible only when visible, and unregistering drops all of the project's URIs from the
 * known set.
 */
public interface ResourceAccessManager {

	/**
	 * Checks whether a resource for the given URI is accessible.
	 */
	public void verifyAccess(URI uri) throws ResourceInaccessibleException;

	/**
	 * Tells if a resource for the given URI is "personal", i.e. is not shared.
	 *
	 * @return <code>true</code> if resource is personal, <code>false</code> otherwise
	 */
	public boolean isPersonal(URI uri);

	/**
	 * Registers a project with all its features. Resources within the project are know now to the manager (see
	 * {@link #isKnown(URI)}).
	 */
	public void registerProject(IProject project);

	/**
	 * Removes all registered resources from a project. As a result the project and all its features are not known
	 * anymore (see {@link #isKnown(URI)}).
	 */
	public void unregisterProject(IProject project);

	/**
	 * Activates a registered project. Activated means that all resources within the project are now accessible (see
	 * {@link #verifyAccess(URI)}).
	 */
	public void activateProject(IProject project);

	/**
	 * Deactivates a registered project. Deactivated means that the resources from the project are now inaccessible
	 * (unless they are visible).
	 */
	public void deactivateProject(IProject project);

	/**
	 * Tells if a resource for the given URI is known to the manager (was registered to the manager along with a project
	 * it belongs).
	 *
	 * @return <code>true</code> if the resource for the given URI is known, <code>false</code> otherwise
	 */
	public boolean isKnown(URI uri);


	/**
	 * Takes the lock of the project's resources; a resource of the project is created only while
	 * it is held. Waits while another thread holds it.
	 */
	public void lock(IProject project);

	/**
	 * Releases the lock taken with {@link #lock(IProject)}.
	 */
	public void unlock(IProject project);
}
