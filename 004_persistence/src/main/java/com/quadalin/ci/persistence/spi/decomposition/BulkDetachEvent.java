package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.ProjectEvent;

/**
 * Event carrying the attachment set of one bulk detach.
 */
public interface BulkDetachEvent extends ProjectEvent {
	/**
	 * Gets the attachments removed from the workspace.
	 * 
	 * @return attachments removed from the workspace, may not be
	 *         <code>null</code>
	 */
	public AttachmentSet getRemovedAttachments();
}
