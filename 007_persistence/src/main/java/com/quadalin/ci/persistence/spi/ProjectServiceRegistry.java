package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.internal.TypedRegistry;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

/**
 * A registry for services connected to a project.
 */
public class ProjectServiceRegistry extends TypedRegistry<IProjectService> {

	/**
	 * Registers the service under the type; a null service removes the entry.
	 *
	 * @return the service registered before under the type, or null
	 */
	public IProjectService putService(Class<? extends IProjectService> type, IProjectService service) {
		return putInstance(type, service);
	}

	/**
	 * The service registered under the type, else any registered service assignable to it, else
	 * null.
	 */
	public IProjectService getService(Class<? extends IProjectService> type) {
		IProjectService service = getInstance(type);
		if (service == null) {
			for (IProjectService candidate : getInstances()) {
				if (type.isInstance(candidate)) {
					return candidate;
				}
			}
		}
		return service;
	}

	public Collection<IProjectService> getServices() {
		return getInstances();
	}
}
