/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.common.id;

import java.util.Objects;

/**
 * Helpers for CDO ids.
 */
public final class CDOIDUtil {

    private CDOIDUtil() {
    }

    /** True when both ids are null or equal. */
    public static boolean equals(CDOID id1, CDOID id2) {
        return Objects.equals(id1, id2);
    }
}
