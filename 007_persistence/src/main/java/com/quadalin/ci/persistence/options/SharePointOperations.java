/*
 * Declares the save and lookup operations for share points, each reporting through a progress
 * monitor; SharingService returns one such set for each proxy mounting feature handler.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.sharing.ISharePoint;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Operations on objects and resources related to share points.
 */
public interface SharePointOperations
{

    void saveObjects(Resource resource, List<EObject> objects, IProgressMonitor monitor);

    void saveResource(Resource resource, IProgressMonitor monitor);

    void saveAll(IProgressMonitor monitor);

    /**
     * Limits the lookup to share points at the given URI, while getSharePoints takes no location.
     */
    List<ISharePoint> getSharePointsAt(URI uri, IProgressMonitor monitor);

    List<ISharePoint> getSharePoints(IProgressMonitor monitor);

}
