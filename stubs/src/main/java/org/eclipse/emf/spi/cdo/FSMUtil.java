/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.spi.cdo;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.CDOState;

/**
 * Questions on the state of CDO objects.
 */
public final class FSMUtil {

    private FSMUtil() {
    }

    public static boolean isTransient(CDOObject object) {
        return object.cdoState() == CDOState.TRANSIENT;
    }

    public static boolean isInvalid(CDOObject object) {
        return object.cdoState() == CDOState.INVALID;
    }
}
