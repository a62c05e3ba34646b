/*
 * Takes usages one by one for removal, then finish ends the run.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;

public interface IProjectUsageRemover {
	void removeUsage(AbstractProjectUsage usage);

	void finish();
}
