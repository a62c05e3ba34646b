/*
 * Mount point view that adds the model MountPoint, share point ID, feature name, owning project
 * and a temporary flag. ProjectMountingServiceImpl casts its index entries to this type.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.mounting.IMountPoint;

public interface ManagedMountPointDescriptor extends IMountPoint {

    boolean isTemporary();

    MountPoint getMountPoint();

    String getSharePointID();

    String getFeatureName();

    IProject getOwningProject();
}
