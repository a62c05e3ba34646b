/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.internal.cdo;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.CDOState;
import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.cdo.common.revision.CDORevision;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A plain EMF object: the values of features that the subclass does not declare statically are
 * kept in EMF's dynamic storage. It is never attached to a view, so it stays transient.
 */
public class CDOObjectImpl extends EObjectImpl implements CDOObject {

    protected CDOObjectImpl() {
        super();
    }

    @Override
    public CDOID cdoID() {
        return null;
    }

    @Override
    public CDOState cdoState() {
        return CDOState.TRANSIENT;
    }

    @Override
    public CDOView cdoView() {
        return null;
    }

    @Override
    public CDORevision cdoRevision() {
        return null;
    }
}
