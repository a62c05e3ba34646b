/*
 * Runs a callback once a service of a given type is present in a project, either at once or when
 * the project's service bus announces its registration. doWait first asks the project directly. On
 * a miss it subscribes a listener and then asks again, and a shared flag lets whichever path sees
 * the service first deliver it and unsubscribe. Subclasses supply serviceAvailable.
 */
package com.quadalin.ci.persistence.services;

import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper class which can be used to wait until service is available in Project
 *
 */
public abstract class WaitForService<T extends IProjectService> {

	/**
	 * Matched with isAssignableFrom, so registering a subtype also ends the wait.
	 */
	Class<T> serviceType;
	protected AbstractProject project;
	/**
	 * Kept in a field so the anonymous listener can remove itself from the bus; it stays null when
	 * the service was already present.
	 */
	ServiceEventListener regiterListener;

	public WaitForService(AbstractProject project, Class<T> serviceType) {
		this.project = project;
		this.serviceType = serviceType;
	}

	public final void doWait() {
		IProjectService service = project.getService(serviceType);
		if (service != null) {
			serviceAvailable((T) service);
		} else {
			// The listener and the second lookup can both see the service; compareAndSet lets only
			// the first of them call serviceAvailable.
			final AtomicBoolean delivered = new AtomicBoolean(false);
			regiterListener = new ServiceEventListener() {

				@Override
				public void notify(ServiceBusEvent event) {
					// Only registration events sent by a project are inspected; other bus traffic
					// is ignored.
					if ((event.getSource() instanceof AbstractProject) && event.getEventType().equals(AbstractProject.SERVICE_REGISTERED_EVENT_TYPE)) {
						ServiceNewAndOldValue data = (ServiceNewAndOldValue) event.getData();
						if (data.getNewValue() != null && serviceType.isAssignableFrom(data.getNewValue().getClass())
								&& delivered.compareAndSet(false, true)) {
							project.getProjectServiceEventBus().removeListener(regiterListener);
							serviceAvailable((T) serviceType.cast(data.getNewValue()));
						}
					}
				}
			};

			project.getProjectServiceEventBus().addListener(regiterListener);
			// Second lookup covers a service registered after the first lookup but before the
			// listener was added, which no event would report.
			service = project.getService(serviceType);
			if (service != null && delivered.compareAndSet(false, true)) {
				project.getProjectServiceEventBus().removeListener(regiterListener);
				serviceAvailable((T) service);
			}
		}
	}

	/**
	 * Called at most once per doWait, possibly on the thread that fires the registration event,
	 * and never if the service does not appear.
	 */
	public abstract void serviceAvailable(T service);
}
