/*
 * Project service giving access to the SnapshotInfoContainer whose descriptors SnapshotDescriptors
 * searches and extends.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.services.IProjectService;

public interface SnapshotInfoService extends IProjectService, IProjectServiceDescriptor {

	SnapshotInfoContainer getSnapshotInfo();

}
