/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.spi.cdo;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.CDORevision;

/**
 * A CDO object whose revision can be replaced.
 */
public interface InternalCDOObject extends CDOObject {

    void cdoInternalSetRevision(CDORevision revision);
}
