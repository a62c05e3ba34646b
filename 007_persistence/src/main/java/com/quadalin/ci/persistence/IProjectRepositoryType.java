package com.quadalin.ci.persistence;

import org.eclipse.emf.common.util.URI;

/**
 * Project repository type represents a way to store and access projects (local versions, remote storages requiring authentication etc.)
 */
public interface IProjectRepositoryType {
	/**
	 * How far an update is forced: not at all, the source project only, or all projects.
	 */
	public enum UpdateForceMode {
		NONE,
		SOURCE_PROJECT,
		ALL
	}

	String getId();

	String getName();

	boolean isLockingSupported();

	boolean isVersioningSupported();

	boolean isRemote();

	IProjectRepositoryFactory getFactory();

	boolean isResourceSupported(URI uri);

	UpdateForceMode getUpdateForceMode();

	boolean isProjectPreloadSupported();

	/**
	 * Add {@link ProjectRepositoryTypeListener} for this type.
	 *
	 * @param listener listener to add
	 */
	void addListener(ProjectRepositoryTypeListener listener);

	/**
	 * Remove {@link ProjectRepositoryTypeListener} from this type.
	 *
	 * @param listener listener to remove
	 */
	void removeListener(ProjectRepositoryTypeListener listener);
}
