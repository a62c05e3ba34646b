/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.util;

/**
 * Thrown when an object that an id names is not in the repository.
 */
public class ObjectNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
