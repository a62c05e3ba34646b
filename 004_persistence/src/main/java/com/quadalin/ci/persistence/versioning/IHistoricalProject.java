package com.quadalin.ci.persistence.versioning;

/**
 * {@link IVersioningService} that can tell whether the project reflects a real object in the persistent repository,
 * and whether this object is the latest version available.
 *
 * <p>A historical project can be reverted through {@link IVersionableProjectRepository#revertProject}.</p>
 */
public interface IHistoricalProject extends IVersioningService {
	/**
	 * When not historical, versioning is not available (it was never committed to repository).
	 * For example new created project.
	 *
	 * @return true if it reflects real object in real repository
	 */
	boolean isHistorical();

	/**
	 * Depending on versioning service implementation and API, version could or could not be the latest on the context of object retrieval.
	 *
	 * @return true if this is latest version
	 */
	boolean isLatestVersion();
}
