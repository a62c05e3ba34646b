package com.quadalin.ci.persistence.local.importers;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Describes a share point to mount, with its ID, share point options, optional mount options and
 * overwrite policy.
 */
public class SharePointData {
    private EObject sharePoint;
    private String sharePointID;
    private Map<String, String> sharePointOptions;
    private Map<String, String> mountOptions;
    private boolean providesMountOptions;
    private boolean overwriteExisting;

    /**
     * @param sharePoint
     *            - share point configuration
     * @param sharePointID
     *            - Share point ID, for detecting mounted points
     * @param sharePointOptions
     *            - options of share point, parsed by feature
     * @param overwriteExisting
     *            - overwrite existing share points if any of same id found
     */
    public SharePointData(EObject sharePoint, String sharePointID, Map<String, String> sharePointOptions,
            boolean overwriteExisting) {
        // The delegated constructor sets providesMountOptions to true, so this reset must run
        // after it. Data built this way has null mountOptions and the flag false.
        this(sharePoint, sharePointID, sharePointOptions, overwriteExisting, null);
        providesMountOptions = false;
    }

    /**
     * @param sharePoint
     *            - share point configuration
     * @param sharePointID
     *            - Share point ID, for detecting mounted points
     * @param sharePointOptions
     *            - options of share point, parsed by feature
     * @param overwriteExisting
     *            - overwrite existing share points if any of same id found
     * @param mountOptions
     *            - exceptional options to mount
     */
    public SharePointData(EObject sharePoint, String sharePointID, Map<String, String> sharePointOptions,
            boolean overwriteExisting, Map<String, String> mountOptions) {
        // Only sharePoint is checked. The ID and both option maps may be null.
        if (sharePoint == null) {
            throw new IllegalArgumentException("sharePoint can not be null");
        }
        this.sharePoint = sharePoint;
        this.sharePointID = sharePointID;
        this.sharePointOptions = sharePointOptions;
        this.mountOptions = mountOptions;
        // This stays true even when null mountOptions are passed explicitly, so the flag, not a
        // null check on the map, says whether mount options were given.
        providesMountOptions = true;
        this.overwriteExisting = overwriteExisting;
    }

    public EObject getSharePoint() {
        return sharePoint;
    }

    public String getSharePointID() {
        return sharePointID;
    }

    public Map<String, String> getSharePointOptions() {
        return sharePointOptions;
    }

    public Map<String, String> getMountOptions() {
        return mountOptions;
    }

    public boolean getProvidesMountOptions() {
        return providesMountOptions;
    }

    public boolean getOverwriteExisting() {
        return overwriteExisting;
    }
}
