/*
 * Returns the object a share point refers to, without resolving it first. Only when that value is
 * an unresolved proxy does it run a resolving read inside a Runnable. That Runnable goes through a
 * registered GlobalProxyCopyCleanEnabledRunner if one is found, or runs directly otherwise.
 */
package com.quadalin.ci.metamodel.project.sharing;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import org.eclipse.emf.ecore.EObject;

public class SharedObjectResolutionHelper {

    public static EObject getSharedObject(final SharePoint sharePoint) {
        EObject result = (EObject) sharePoint.eGet(ProjectPackage.Literals.SHARE_POINT__OBJECT, false);
        if (result != null && result.eIsProxy()) {
            // A one-slot array lets the anonymous Runnable hand back its result, because captured
            // locals must be final.
            final EObject[] asynchResult = new EObject[1];
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    asynchResult[0] = (EObject) sharePoint.eGet(ProjectPackage.Literals.SHARE_POINT__OBJECT, true);
                }
            };

            GlobalProxyCopyCleanEnabledRunner copyHandler = (GlobalProxyCopyCleanEnabledRunner) SingletonServiceDiscovery
                    .INSTANCE
                    .getService(GlobalProxyCopyCleanEnabledRunner.class);
            if (copyHandler != null) {
                copyHandler.run(sharePoint, runnable);
            } else {
                runnable.run();
            }

            // The resolved value replaces the proxy only if it is non-null and no longer a proxy;
            // otherwise the unresolved proxy is returned.
            if (asynchResult[0] != null && asynchResult[0].eIsProxy() == false) {
                result = asynchResult[0];
            }
        }
        return result;
    }
}
