package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Turns the automatic project resharing on and off.
 */
public interface IAutomaticProjectResharingConfiguratorService extends IProjectService
{
	/**
	 * @return true if enabled.
	 */
	boolean isAutomaticResharingEnabled();

	/**
	 * Enables automatic reshare procedure.
	 * 
	 */
	void enableAutomaticResharing();

	/**
	 * Disables automatic reshare procedure.
	 * 
	 */
	void disableAutomaticResharing();
}
