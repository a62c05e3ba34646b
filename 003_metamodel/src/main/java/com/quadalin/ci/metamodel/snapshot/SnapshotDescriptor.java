/*
 * A CDO model object recording a resource URI, string lists of roots and share-point objects, and
 * a list of SnapshotSharePointContainer entries.
 */
package com.quadalin.ci.metamodel.snapshot;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public interface SnapshotDescriptor extends CDOObject {

    public URI getOriginalResourceURI();

    public void setOriginalResourceURI(URI originalResourceURI);

    public EList<String> getRoots();

    public EList<String> getSharePointObjects();

    public EList<SnapshotSharePointContainer> getSharePointContainers();
}
