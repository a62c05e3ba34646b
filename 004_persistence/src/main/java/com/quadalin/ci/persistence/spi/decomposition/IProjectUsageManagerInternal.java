package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;

public interface IProjectUsageManagerInternal<T extends AbstractProjectUsage> extends IProjectUsageManager<T> {
	
	/**
	 * Accepts any AbstractProjectUsage, not only T, converting it for
	 * ManualReachabilityCalculator.
	 */
	public ManualReachabilityCalculator.AttachmentData convertToAttachmentData(AbstractProjectUsage projectUsage);
}
