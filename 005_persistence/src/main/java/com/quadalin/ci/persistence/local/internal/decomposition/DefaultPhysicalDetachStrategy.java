/*
 * Physical detach strategy that answers true, unconditionally, when asked to prepare before the
 * project structure is updated.
 */
package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.persistence.local.decomposition.PhysicalDetachStrategy;

public class DefaultPhysicalDetachStrategy implements PhysicalDetachStrategy {
	public boolean prepareBeforeUpdatingProjectStructure() {
		return true;
	}	
}
