/*
 * Extends the usage manager with conversion of a project usage into the attachment data used for
 * manual reachability.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.persistence.decomposition.ManualReachabilityCalculator;

public interface IProjectUsageManagerInternal<T extends AbstractProjectUsage> extends IProjectUsageManager {
	
	public ManualReachabilityCalculator.AttachmentData convertToAttachmentData(AbstractProjectUsage projectUsage);
}
