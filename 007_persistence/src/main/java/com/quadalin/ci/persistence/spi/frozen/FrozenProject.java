package com.quadalin.ci.persistence.spi.frozen;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Class that can decide whether a project is frozen
 */
public interface FrozenProject extends IProjectService {

	/**
	 * Returns whether a project is frozen
	 * @return <code>true</code> when project is frozen, <code>false</code> otherwise.
	 */
	boolean isFrozen();
	
	/**
	 * Obtains frozen reason. Reason may be {@code null}.
	 * @return the frozen reason
	 */
	String getFrozenReason();
}
