/*
 * Bulk-detach project event that carries the attachment set being removed. Callers get instances
 * only through the three factory methods. These differ only in event type, pre, post or failed, so
 * the three phases of one operation can share the same attachment set. The set is stored as given
 * and returned unchanged.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectEventType;

public class BulkDetachEventImpl extends ProjectEventImpl implements BulkDetachEvent {

	private AttachmentSet removedAttachments;

	/**
	 * Private, so the event type can only be one of the three bulk-detach types chosen by the
	 * factories.
	 */
	private BulkDetachEventImpl(ProjectEventType eventType, IPrimaryProject primaryProject, AttachmentSet removedAttachments) {
		super(eventType, primaryProject);
		this.removedAttachments = removedAttachments;
	}

	public static BulkDetachEvent createPre(IPrimaryProject primaryProject, AttachmentSet removedAttachments) {
		return new BulkDetachEventImpl(ProjectEventType.PRE_BULK_DETACH, primaryProject, removedAttachments);
	}
	public static BulkDetachEvent createPost(IPrimaryProject primaryProject, AttachmentSet removedAttachments) {
		return new BulkDetachEventImpl(ProjectEventType.POST_BULK_DETACH, primaryProject, removedAttachments);
	}
	
	public static BulkDetachEvent createFailed(IPrimaryProject primaryProject, AttachmentSet removedAttachments) {
		return new BulkDetachEventImpl(ProjectEventType.FAILED_BULK_DETACH, primaryProject, removedAttachments);
	}
	
	@Override
	public AttachmentSet getRemovedAttachments() {
		return removedAttachments;
	}

}
