/*
 * Project event that carries the attachment pairs removed by one bulk detach.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.ProjectEvent;

public interface BulkDetachEvent extends ProjectEvent {
    AttachmentSet getRemovedAttachments();
}
