/*
 * Keeps an in-memory on/off flag for automatic resharing, tied to one primary project. Enabling
 * and disabling just flip the flag, and the query reads it back, so the setting lasts only as long
 * as this object does.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.IAutomaticProjectResharingConfiguratorService;

/**
 *	Keeps whether automatic resharing is enabled for a primary project.
 */
public class AutomaticResharingConfigurator implements IAutomaticProjectResharingConfiguratorService
{

	private IPrimaryProject primaryProject;
	/**
	 * Starts as true, so resharing counts as enabled until disableAutomaticResharing is first
	 * called.
	 */
	private boolean resharingEnabled = true;

	public AutomaticResharingConfigurator(IPrimaryProject primary)
	{
		primaryProject = primary;
	}

	@Override
	public void disableAutomaticResharing()
	{
		resharingEnabled = false;
	}

	@Override
	public void enableAutomaticResharing()
	{
		resharingEnabled = true;
	}

	@Override
	public boolean isAutomaticResharingEnabled()
	{
		return resharingEnabled;
	}

	@Override
	public IProject getProject()
	{
		return primaryProject;
	}

}
