package com.quadalin.ci.persistence.spi;

/**
 * Exposes whether an unload is in progress at this moment.
 */
public interface IAttachedProjectStateServiceInternal extends IAttachedProjectStateService {
	
	/**
	 * Check if this project is currently in the middle of unloading
	 * @return true while the project is unloading
	 */
	public boolean isUnloading();
}
