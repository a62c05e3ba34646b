/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo;

import org.eclipse.emf.cdo.common.id.CDOID;
import org.eclipse.emf.cdo.common.revision.CDORevision;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.ecore.EObject;

/**
 * A model object that CDO can keep in a repository.
 */
public interface CDOObject extends EObject {

    /** The object's id in its repository, null while it is transient. */
    CDOID cdoID();

    CDOState cdoState();

    /** The view the object is read through, null while it is transient. */
    CDOView cdoView();

    /** The object's current revision, null while it is transient. */
    CDORevision cdoRevision();
}
