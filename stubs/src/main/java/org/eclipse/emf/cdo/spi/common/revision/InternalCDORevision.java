/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.spi.common.revision;

import org.eclipse.emf.cdo.common.revision.CDORevision;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A revision whose values can be copied and changed.
 */
public interface InternalCDORevision extends CDORevision {

    InternalCDORevision copy();

    Object setValue(EStructuralFeature feature, Object value);
}
