package com.quadalin.ci.persistence.spi;

/**
 * Contribute to project access mode. {@link IProjectAccessModeController} uses
 * this to get access mode notifications.
 * 
 * 
 */
public interface IProjectAccessModeContributor {

	/**
	 * @return true if project is in read only mode.
	 */
	public boolean isReadOnly();
	
	/**
	 * @return text description of the reason
	 */
	public String getReason();
	
}
