package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IProject;

import java.util.Set;

/**
 * Per-project lookups may return null, so callers must null-check, as CombinedProjectStructure
 * does. The whole-set getters must return non-null sets, which may be empty.
 */
public interface IUsageRemoveRegistry {
	/**
	 * Get the set of attaching projects. Is analogous to
	 * {@link com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager#getAttachingProjectSet()}
	 * @return set of attaching projects. May not be <code>null</code> may be
	 * empty.
	 */
	public Set<IProject> getRemoveFrom();

	/**
	 * Get set of projects given project is attached to.
	 * 
	 * @param attached
	 * @return set of projects the given project is attached to. May be
	 *         <code>null</code>.
	 */
	public Set<IProject> getRemoveFrom(IProject attached);

	/**
	 * Get the set of attached projects. Is analogous to
	 * {@link com.quadalin.ci.persistence.spi.decomposition.IProjectDecompositionManager#getAvailableAttachedProjects()}
	 * @return set of attached projects. May not be <code>null</code> may be
	 * empty.
	 */
	public Set<IProject> getRemoveTo();

	/**
	 * Get set of projects the given project attaches.
	 * 
	 * @param attaching
	 * @return set of projects the given project attaches. May be
	 *         <code>null</code>.
	 */
	public Set<IProject> getRemoveTo(IProject attaching);
	
}
