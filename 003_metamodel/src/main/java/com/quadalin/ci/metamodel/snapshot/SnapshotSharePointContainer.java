/*
 * A CDO model object holding a string fragment and a list of share-point URIs.
 */
package com.quadalin.ci.metamodel.snapshot;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public interface SnapshotSharePointContainer extends CDOObject {

    public String getFragment();

    public void setFragment(String fragment);

    public EList<URI> getContainedSharePoints();
}
