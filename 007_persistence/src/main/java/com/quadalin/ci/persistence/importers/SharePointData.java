package com.quadalin.ci.persistence.importers;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Class for holding of data regarding share point created on project.
 * 
 */
public class SharePointData {
    private EObject m_sharePoint;
    private String m_sharePointID;

    private Map<String, String> m_sharePointOptions;
    private Map<String, String> m_mountOptions;
    private boolean m_providesMountOptions;
    private boolean m_overwriteExisting;

    /**
     * Constructor
     * 
     * @param sharePoint share point model element.
     * @param sharePointID sharePointID for obtaining existing share point.
     * @param sharePointOptions options for creation of share point.
     * @param overwriteExisting indicates that existing share point with the same sharePointID will be removed
     */
    public SharePointData(EObject sharePoint, String sharePointID, Map<String, String> sharePointOptions,
            boolean overwriteExisting) {
        // The delegated constructor sets m_providesMountOptions to true, so it must be reset after
        // the call. This keeps "no mount options given" apart from an explicit null map passed to
        // the five-argument constructor.
        this(sharePoint, sharePointID, sharePointOptions, overwriteExisting, null);
        m_providesMountOptions = false;
    }

    /**
     * Constructor
     * 
     * @param sharePoint share point model element.
     * @param sharePointID sharePointID for obtaining existing share point.
     * @param sharePointOptions options for creation of share point.
     * @param overwriteExisting indicates that existing share point with the same sharePointID will be removed
     * @param mountOptions options for mounting to the created share point.
     */
    public SharePointData(EObject sharePoint, String sharePointID, Map<String, String> sharePointOptions,
            boolean overwriteExisting, Map<String, String> mountOptions) {
        // Only the share point element is checked. The ID and both option maps may be null.
        if (sharePoint == null) {
            throw new IllegalArgumentException("sharePoint can not be null");
        }
        m_sharePoint = sharePoint;
        m_sharePointID = sharePointID;
        // The maps are kept by reference and not copied, so later changes made by the caller show
        // through the getters.
        m_sharePointOptions = sharePointOptions;
        m_mountOptions = mountOptions;
        // This is true even when mountOptions is null. Only the four-argument constructor resets
        // it afterwards.
        m_providesMountOptions = true;
        m_overwriteExisting = overwriteExisting;
    }

    /**
     * @return share point model element.
     */
    public EObject getSharePoint() {
        return m_sharePoint;
    }

    /**
     * @return sharePointID for obtaining existing share point.
     */
    public String getSharePointID() {
        return m_sharePointID;
    }

    /**
     * @return options for creation of share point.
     */
    public Map<String, String> getSharePointOptions() {
        return m_sharePointOptions;
    }

    /**
     * @return options for mounting to the created share point.
     */
    public Map<String, String> getMountOptions() {
        return m_mountOptions;
    }

    /**
     * It's very useful to know if mount options were passed.
     * 
     * @return true if mount options were passed.
     */
    public boolean getProvidesMountOptions() {
        return m_providesMountOptions;
    }

    /**
     * Indicates that the existing share point with the same ID needs to be overwritten.
     * 
     * @return true if the existing share point with the same ID should be overwritten
     */
    public boolean getOverwriteExisting() {
        return m_overwriteExisting;
    }
}
