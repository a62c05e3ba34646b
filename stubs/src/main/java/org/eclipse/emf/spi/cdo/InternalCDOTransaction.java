/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.spi.cdo;

import org.eclipse.emf.cdo.view.CDOView;

/**
 * A view that can change the repository.
 */
public interface InternalCDOTransaction extends CDOView {

    /** The object of the view that the id names. */
    Object convertIDToObject(Object potentialID);
}
