/*
 * Adds to the project mounting service a way to compute a display name for a mount point,
 * reporting progress through the monitor.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.local.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.mounting.IMountPoint;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountPointLabelProvider extends IProjectMountingService
{
	public String getDisplayName(IMountPoint mountPoint, IProgressMonitor monitor);
}
