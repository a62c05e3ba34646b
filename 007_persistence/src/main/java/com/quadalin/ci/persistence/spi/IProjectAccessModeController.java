/*
 * Project service that registers access mode contributors, each with its own read-only flag and
 * reason text. It exposes an overall read-only state with a list of reasons.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.services.IProjectService;

import java.util.List;

/**
 * Controls project access mode, e.g. project is in read-only mode.
 * 
 * 
 */
public interface IProjectAccessModeController extends IProjectService {

	public static final ServiceEventType PROJECT_ACCESS_MODE_CHANGED_EVENT_TYPE = new ServiceEventTypeImpl(
			"PROJECT_ACCESS_MODE_CHANGED", IProjectAccessModeController.class);

	public boolean isReadOnly();
	
	public List<String> getReason();

	/**
	 * Contributors call this to report that their own read-only state or reason has changed.
	 */
	public void notifyChanged(IProjectAccessModeContributor contributor);
	
	public void addContributor(IProjectAccessModeContributor contributor);
	
	public void removeContributor(IProjectAccessModeContributor contributor);
}
