/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo;

/**
 * The states of a CDO object.
 */
public enum CDOState {
    /** Not attached to any view. */
    TRANSIENT,
    /** Attached, unchanged since it was read. */
    CLEAN,
    /** Attached, detached from its view or deleted on the server. */
    INVALID
}
