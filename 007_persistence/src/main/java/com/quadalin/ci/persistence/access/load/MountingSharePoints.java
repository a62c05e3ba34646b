/*
 * Gathers every share point offered by a project's installed features whose handler supports
 * mounting, and pairs each share point with that handler. Handlers come from the global feature
 * handler service. Share points come from a sharing manager that the project's factory builds
 * separately for each mounting handler.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collection;

public class MountingSharePoints {

    /**
     * Holds a share point together with the mounting handler whose manager produced it, so callers
     * can reach that handler from the share point.
     */
    public static class SharePointBinding {
        private ISharePoint sharePoint;
        private IMountingProjectFeatureHandler handler;

        public SharePointBinding(ISharePoint sharePoint, IMountingProjectFeatureHandler handler) {
            this.sharePoint = sharePoint;
            this.handler = handler;
        }

        public ISharePoint getSharePoint() {
            return sharePoint;
        }

        public IMountingProjectFeatureHandler getHandler() {
            return handler;
        }
    }

    public static Collection<SharePointBinding> collectSharePoints(IProject project) {
        Collection<SharePointBinding> ss = new ArrayList<SharePointBinding>();

        IObjectLevelSharingManagerFactory factory = project.getService(IObjectLevelSharingManagerFactory.class);

        IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);

        for (String feature : project.getInstalledFeatures()) {
            IProjectFeatureHandler handler = featureHandlerService.getHandler(feature);
            // Features whose handler is missing or does not support mounting are skipped.
            // instanceof is false for null, so a missing handler needs no separate check.
            if (handler instanceof IMountingProjectFeatureHandler) {
                IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) handler;
                // A new manager is created for each mounting feature. For example, two such
                // features offering three and two share points give five bindings, ordered as
                // getInstalledFeatures yields the features.
                ISharePoint[] sharePoints = factory.createManager(mountingHandler).getSharePoints();
                for (ISharePoint sharePoint : sharePoints) {
                    ss.add(new SharePointBinding(sharePoint, mountingHandler));
                }
            }
        }
        // The collection is empty when no installed feature has a mounting handler.
        return ss;
    }
}
