/*
 * Extends the mount point contract with read-only state, the underlying metamodel MountPoint, its
 * name and path, and the owning project.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.IMountPoint;

public interface MountPointInfo extends IMountPoint
{
	public boolean isReadOnly();
	public MountPoint getMountPoint();
	public String getName();
	public String getPath();
	public IProject getOwnerProject();
}
