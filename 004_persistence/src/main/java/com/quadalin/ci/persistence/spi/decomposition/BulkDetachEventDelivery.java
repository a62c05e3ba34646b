/*
 * Connects a remove service's event steps to bulk-detach events. Each step builds a pre, post or
 * failed event for the service's primary project, always over the same attachment set. It then
 * fires the event through the service's event firing, passing the caller's monitor along.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import org.eclipse.core.runtime.IProgressMonitor;

class BulkDetachEventDelivery implements AttachedProjectRemoveService.EventDeliveryDelegate {
	/**
	 * The primary project and the event firing both come from this service, so the service must be
	 * fully set up before any event is fired.
	 */
	final AttachedProjectRemoveService service;
	private final AttachmentSet finalAttachments;

	BulkDetachEventDelivery(AttachedProjectRemoveService service, AttachmentSet finalAttachments) {
		this.service = service;
		this.finalAttachments = finalAttachments;
	}

	@Override
	public void firePreEvents(IProgressMonitor monitor) {
		service.getFireEvents().fireEvent(BulkDetachEventImpl.createPre(service.primary, finalAttachments), monitor);
	}

	@Override
	public void firePostEvents(IProgressMonitor monitor) {
		service.getFireEvents().fireEvent(BulkDetachEventImpl.createPost(service.primary, finalAttachments), monitor);
	}

	@Override
	public void fireFailedEvents(IProgressMonitor monitor) {
		service.getFireEvents().fireEvent(BulkDetachEventImpl.createFailed(service.primary, finalAttachments), monitor);
	}
}
