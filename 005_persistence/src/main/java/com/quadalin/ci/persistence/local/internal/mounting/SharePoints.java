/*
 * Builds the list of share points a project exposes through its installed features. For each
 * installed feature id, it looks up the handler in the singleton service registry and keeps only
 * mounting-capable handlers. It then asks a sharing manager created for that handler for its share
 * points. Each share point is paired with its handler in a SharePointBinding.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SharePoints
{
    public static class SharePointBinding
    {
        private ISharePoint sharePoint;
        private IMountingProjectFeatureHandler handler;

        public SharePointBinding(ISharePoint sharePoint, IMountingProjectFeatureHandler handler)
        {
            this.sharePoint = sharePoint;
            this.handler = handler;
        }

        public ISharePoint getSharePoint()
        {
            return sharePoint;
        }

        public IMountingProjectFeatureHandler getHandler()
        {
            return handler;
        }
    }

    public static Collection<SharePointBinding> collectSharePoints(IProject project)
    {
        List<SharePointBinding> result = new ArrayList<SharePointBinding>();
        IObjectLevelSharingManagerFactory sharingFcty = project.getService(IObjectLevelSharingManagerFactory.class);

        IProjectFeatureHandlerService service =
                SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);

        // The raw installed-features set is cast to Set<String>; a non-String element would throw
        // ClassCastException when assigned to id.
        for (String id : (Set<String>) (Set) project.getInstalledFeatures())
        {
            IProjectFeatureHandler handler = service.getHandler(id);
            // A null handler also fails instanceof, so ids without any handler are skipped.
            if (handler instanceof IMountingProjectFeatureHandler)
            {
                IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) handler;

                // A new manager is created for each matching feature, so two mounting features
                // give bindings from two managers, in feature iteration order.
                for (ISharePoint sp : sharingFcty.createManager(mountingHandler).getSharePoints())
                {
                    result.add(new SharePointBinding(sp, mountingHandler));
                }
            }
        }

        return result;
    }

}
