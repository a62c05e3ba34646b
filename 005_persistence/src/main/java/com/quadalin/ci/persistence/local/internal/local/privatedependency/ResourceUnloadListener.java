/*
 * Discards a service's named resource when the decomposition model announces that it is available.
 * The resource is looked up with the project and service descriptor given at construction, then
 * unloaded and removed from the project's resource set.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.local.spi.ServiceResourceManagerFactory;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;

import org.eclipse.emf.ecore.resource.Resource;

class ResourceUnloadListener implements ServiceEventListener {

	private final AbstractProject project;
	private final IProjectServiceDescriptor service;
	private final String resourceName;

	ResourceUnloadListener(AbstractProject project, IProjectServiceDescriptor service, String resourceName) {
		this.project = project;
		this.service = service;
		this.resourceName = resourceName;
	}

	@Override
	public void notify(ServiceBusEvent event) {
		// Reacts only to an availability event from an IDecompositionModel whose data is
		// Boolean.TRUE.
		if (event.getSource() instanceof IDecompositionModel) {
			if (event.getEventType().equals(IDecompositionModel.IS_AVAILABLE_EVENT_TYPE)) {
				Object data = event.getData();
				if (Boolean.TRUE.equals(data)) {
					Resource existing = ServiceResourceManagerFactory.getResourceManager(project, service).getResource(resourceName, false);
					// A resource that is missing or not loaded is left alone.
					if (existing == null || !existing.isLoaded()) {
						return;
					}
					// The resource is unloaded first and only then detached from the project's
					// resource set.
					existing.unload();
					project.getResourceSet().getResources().remove(existing);
				}
			}
		}
	}
}
