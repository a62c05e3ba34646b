package com.quadalin.ci.persistence.decomposition;

/**
 * Single hook, run before the project structure is updated.
 */
public interface PhysicalDetachStrategy {

	/**
	 * Prepares before the project structure is updated.
	 */
	boolean prepareBeforeUpdatingProjectStructure();
}
