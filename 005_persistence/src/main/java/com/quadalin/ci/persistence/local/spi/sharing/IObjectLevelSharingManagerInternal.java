package com.quadalin.ci.persistence.local.spi.sharing;

import com.quadalin.ci.persistence.local.importers.SharePointData;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManager;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds share point cache reloading and import to the object-level sharing manager.
 */
public interface IObjectLevelSharingManagerInternal extends IObjectLevelSharingManager
{

    void removeMovedOutSharePoints();

    /**
     * Used to reload share point cache.
     */
    void reloadCachedSharePoints();

    /**
     * Imports given set of share points to this manager.
     */
    void importSharePoints(Set<SharePointData> sharePoints, IProgressMonitor monitor);

}
