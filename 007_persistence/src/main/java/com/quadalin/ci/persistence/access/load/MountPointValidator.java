/*
 * Extends the project mounting service with a query for why a mount point cannot be updated.
 * ProjectMountingServiceImpl returns null when the update is allowed.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountPointValidator extends IProjectMountingService {

    String getUpdateBlockingReason(IMountPoint mountPoint, IProgressMonitor progressMonitor);
}
