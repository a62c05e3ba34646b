package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.Project;

/**
 * getDecompositionProject never returns null even when isAvailable is false; check isAvailable
 * before relying on its contents.
 */
public interface IDecompositionModel {

	/**
	 * Checks if instance of {@link Project} is available for this instance of
	 * project.
	 * 
	 * @return <code>false</code> if model is not available, if file is not
	 *         available, and <code>true</code> when file can be read.
	 */
	public boolean isAvailable();

	/**
	 * Gets a {@link Project} root from the model. When project is not available
	 * returns constant empty project.
	 * 
	 * @return instance of {@link Project}, may not be <code>null</code>.
	 */
	public Project getDecompositionProject();
}
