package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

/**
 * Pairs an attachment configuration with a flag telling whether the pre/postAttachProject events
 * are fired during import.
 */
public class ImportProjectAttachmentConfiguration {
    private ProjectAttachmentConfiguration attachmentConfiguration;
    private boolean fireEvents;


    /** Create new ImportProjectAttachmentConfiguration from the provided
     * ProjectAttachmentConfiguration.
     *
     * @param attachmentConfiguration
     *            attachmentConfiguration can not be null
     * @param fireEvents
     *            if fireEvents equals true then pre/postAttachProject events will be fired */
    public ImportProjectAttachmentConfiguration(ProjectAttachmentConfiguration attachmentConfiguration,
            boolean fireEvents) {
        // The field is set only here and has no setter, so rejecting null guarantees
        // getAttachmentConfiguration never returns null.
        if (attachmentConfiguration == null) {
            throw new IllegalArgumentException("ProjectAttachmentConfiguration can not be null");
        }
        this.attachmentConfiguration = attachmentConfiguration;
        this.fireEvents = fireEvents;
    }

    /** @return the attachment configuration */
    public ProjectAttachmentConfiguration getAttachmentConfiguration() {
        return attachmentConfiguration;
    }

    /** @return flag whether events attached to the project attaching should be fired */
    public boolean getFireEvents() {
        return fireEvents;
    }
}
