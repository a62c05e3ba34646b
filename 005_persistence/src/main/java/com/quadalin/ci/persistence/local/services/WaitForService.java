package com.quadalin.ci.persistence.local.services;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Service wraper that wait for the service.
 * @param <T> Service Interface that we wait for
 */
public abstract class WaitForService<T extends IProjectService> {

	protected AbstractProject project;
	Class<T> serviceType ;
	
	/**
	 * Create instance of the WaitForService.
	 * @param project Project that service is provided
	 * @param serviceType service interface
	 */
	public WaitForService(AbstractProject project, Class<T> serviceType) {
		this.project = project;
		this.serviceType = serviceType;
	}
	
	ServiceEventListener regiterListener;
	/**
	 * Wait for the service. If the service exists provide the service otherwise it will wait for the service.
	 */
	@SuppressWarnings("unchecked")
	public final void doWait() {
		// When the service is already registered, serviceAvailable runs synchronously inside
		// doWait and no listener is added.
		Object service = project.getService(serviceType);
		if( service != null) {
			serviceAvailable((T)service);
			return;
		}
		// Otherwise the callback comes later, on whatever thread posts the registration event.
		final AtomicBoolean delivered = new AtomicBoolean(false);
		regiterListener = new ServiceEventListener() {
	
			@Override
			public void notify(ServiceBusEvent event) {
				if (event.getSource() instanceof AbstractProject && event.getEventType().equals(AbstractProject.SERVICE_REGISTERED_EVENT_TYPE)) {
					ServiceNewAndOldValue data = (ServiceNewAndOldValue) event.getData();
					// isAssignableFrom also accepts implementations and subtypes of serviceType;
					// other registrations are ignored and the listener stays attached.
					if(data.getNewValue() != null && serviceType.isAssignableFrom(data.getNewValue().getClass())
							&& delivered.compareAndSet(false, true)) {
						// The listener detaches before the callback, so serviceAvailable runs at
						// most once per listener.
						WaitForService.this.project.getProjectServiceEventBus().removeListener(regiterListener);
						serviceAvailable(serviceType.cast(data.getNewValue()));
					} 
				}}};
		project.getProjectServiceEventBus().addListener(regiterListener);
		service = project.getService(serviceType);
		if (service != null && delivered.compareAndSet(false, true)) {
			project.getProjectServiceEventBus().removeListener(regiterListener);
			serviceAvailable((T)service);
		}
	}
	
	/**
	 * Do job needed when the service is avaliable.
	 * @param service the provided service
	 */
	public abstract void serviceAvailable(T service);
}
