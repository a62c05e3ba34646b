package com.quadalin.ci.persistence.spi.sharing;

import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Internal interface for object level sharing manager.
 * <p><b>This interface is not a part of public API!</b></p>
 * 
 */
public interface IObjectLevelSharingManagerInternal extends IObjectLevelSharingManager {

	/**
	 * Internal operations layered on IObjectLevelSharingManager; parameters are non-null by the
	 * package default.
	 */
	void removeMovedOutSharePoints();

	void importSharePoints(Set<SharePointData> sharePointInfos, IProgressMonitor progress);

	void reloadCachedSharePoints();

}
