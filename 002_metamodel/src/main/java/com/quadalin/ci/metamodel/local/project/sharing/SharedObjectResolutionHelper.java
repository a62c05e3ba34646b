/*
 * Returns the object a share point refers to, resolving it only when the stored value is a proxy.
 * Resolution runs through the discovered runner, scoped to the share point, or directly when no
 * runner exists.
 */
package com.quadalin.ci.metamodel.local.project.sharing;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import org.eclipse.emf.ecore.EObject;

/**
 * Helper for resolving the shared objects of share points.
 */
public class SharedObjectResolutionHelper {
    
    public static EObject getSharedObject( final SharePoint sharePoint ) {
        // Passing false reads the stored value, possibly a proxy, without triggering resolution.
        EObject result = (EObject) sharePoint.eGet(
                ProjectPackage.Literals.SHARE_POINT__OBJECT, false );
        if ( result != null && result.eIsProxy() ) {
            // The one-element array lets the anonymous Runnable hand its result back to this
            // method.
            final EObject[] asynchResult = { null };
            Runnable resolve = new Runnable() {
                @Override
                public void run() {
                    asynchResult[ 0 ] = (EObject) sharePoint.eGet( 
                            ProjectPackage.Literals.SHARE_POINT__OBJECT, true );
                }
            };
            GlobalProxyCopyCleanEnabledRunner runner =
                    ( GlobalProxyCopyCleanEnabledRunner ) SingletonServiceDiscovery.INSTANCE.
                    getService( GlobalProxyCopyCleanEnabledRunner.class );
            if ( runner != null ) { 
                runner.run( sharePoint, resolve );
            } else {
                resolve.run();
            }
            // If nothing was set or the value is still a proxy, the original proxy is returned.
            if ( asynchResult[0] != null && !asynchResult[0].eIsProxy() ) {
                result = asynchResult[0];
            }
        }
        return result;
    }
}
