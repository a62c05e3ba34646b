package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

/**
 * Configuration class serves creating of attached project
 * 
 */
public class ImportProjectAttachmentConfiguration {
    private ProjectAttachmentConfiguration m_attachmentConfiguration;
    private boolean m_fireEvents;

    /**
     * Constructor
     * 
     * @param att the {@link ProjectAttachmentConfiguration} of the imported project
     * @param fireEvents indicates if deleting of configured attachment
     *            should cause {@link IProjectListener#projectDeleted(ProjectEvent)} event on the listener list of the
     *            owner of attached project.
     */
    public ImportProjectAttachmentConfiguration(ProjectAttachmentConfiguration att, boolean fireEvents) {
        // Rejecting null here means getAttachmentConfiguration never returns null.
        if (att == null) {
            throw new IllegalArgumentException("ProjectAttachmentConfiguration can not be null");
        }
        m_attachmentConfiguration = att;
        // The flag is only stored here and read back through getFireEvents.
        m_fireEvents = fireEvents;
    }

    /**
     * @return the {@link ProjectAttachmentConfiguration} of the imported project
     */
    public ProjectAttachmentConfiguration getAttachmentConfiguration() {
        return m_attachmentConfiguration;
    }

    /**
     * @return indicates if deleting of configured attachment should cause
     *         {@link IProjectListener#projectDeleted(ProjectEvent)} event on the listener list of the owner of attached
     *         project.
     */
    public boolean getFireEvents() {
        return m_fireEvents;
    }
}
