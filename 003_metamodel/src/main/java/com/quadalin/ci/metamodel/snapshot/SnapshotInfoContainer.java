/*
 * A CDO model object whose one feature is a list of SnapshotDescriptor entries.
 */
package com.quadalin.ci.metamodel.snapshot;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;

public interface SnapshotInfoContainer extends CDOObject {

    public EList<SnapshotDescriptor> getSnaphotDescriptors();
}
