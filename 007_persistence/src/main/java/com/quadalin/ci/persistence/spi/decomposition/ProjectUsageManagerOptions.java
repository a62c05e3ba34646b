package com.quadalin.ci.persistence.spi.decomposition;

/**
 * Lists options UsageManager uses
 */
public class ProjectUsageManagerOptions {

	/**
	 * Option, prescribing the UsageManager, whether it should throw a ProjectUsageClashException
	 * or attempt to resolve the clash.
	 */
	public static final String THROW_USAGE_CLASH_EXCEPTION = "ci.usageManager.throwUsageClashException"; 
	
}
