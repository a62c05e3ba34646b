/*
 * Hands out one object-level sharing manager per feature handler name, kept in a FeatureCache
 * bound to the project's service event bus. The first request for a name builds the manager
 * through the overridable create method; later requests return the cached one.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;

// ========================================================================================
public class SharingManagerFactoryImpl implements IObjectLevelSharingManagerFactory
{
	// =========================================================== Variables ==============
	private FeatureCache<IObjectLevelSharingManager> managers;
	private AbstractProject project;

	// =========================================================== Constructors ===========
	public SharingManagerFactoryImpl(AbstractProject project, ServiceBusSupport service)
	{
		// The project is required, because it supplies both the event bus for the cache and the
		// argument passed to every manager created.
		if (project == null) {
			throw new IllegalArgumentException("Project can not be null");
		}
		this.project = project;
		managers = new FeatureCache<IObjectLevelSharingManager>(project.getProjectServiceEventBus());
	}

	// =========================================================== Methods =================
	@Override
	public synchronized IObjectLevelSharingManager createManager(final IMountingProjectFeatureHandler handler)
	{
		if (handler == null) {
			throw new IllegalArgumentException("Handler can not be null");
		}

		// Looking up and storing are one synchronized step, so two concurrent calls with the same
		// handler name cannot both create a manager.
		IObjectLevelSharingManager manager = managers.getFeature(handler.getName());
		if (manager == null) {
			manager = create(project, handler);
			managers.putFeature(handler.getName(), manager);
		}

		return manager;
	}

	/**
	 * Subclasses can override this to supply a different manager type; it is called only on a
	 * cache miss.
	 */
	protected IObjectLevelSharingManager create(AbstractProject project, IMountingProjectFeatureHandler handler)
	{
		return new ObjectSharingManager(project, handler);
	}

	@Override
	public IProject getProject()
	{
		return project;
	}
}
