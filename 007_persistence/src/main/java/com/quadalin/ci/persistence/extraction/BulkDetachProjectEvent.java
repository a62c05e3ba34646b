/*
 * Bulk detach events carry the primary project and the set of removed attachments. The private
 * constructor plus three factories tie each event to one of the pre, post or failed bulk-detach
 * event types.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.internal.ProjectEventImpl;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.BulkDetachEvent;

public class BulkDetachProjectEvent extends ProjectEventImpl implements BulkDetachEvent {

    private AttachmentSet removedAttachments;

    /**
     * Only the factories below create instances, so the type always matches one of the bulk-detach
     * phases.
     */
    private BulkDetachProjectEvent(ProjectEventType type, IPrimaryProject project, AttachmentSet removedAttachments) {
        super(type, project);
        this.removedAttachments = removedAttachments;
    }

    public static BulkDetachEvent createPreDetach ( IPrimaryProject source, AttachmentSet removedAttachments ) {
        return new BulkDetachProjectEvent(ProjectEventType.PRE_BULK_DETACH, source, removedAttachments);
    }

    public static BulkDetachEvent createPostDetach ( IPrimaryProject source, AttachmentSet removedAttachments ) {
        return new BulkDetachProjectEvent(ProjectEventType.POST_BULK_DETACH, source, removedAttachments);
    }

    public static BulkDetachEvent createFailedDetach ( IPrimaryProject source, AttachmentSet removedAttachments ) {
        return new BulkDetachProjectEvent(ProjectEventType.FAILED_BULK_DETACH, source, removedAttachments);
    }

    /**
     * Returns the set passed at creation; the event holds it as given.
     */
    @Override
    public AttachmentSet getRemovedAttachments () {
        return removedAttachments;
    }
}
