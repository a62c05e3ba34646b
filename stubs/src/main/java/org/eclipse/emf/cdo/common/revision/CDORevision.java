/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.common.revision;

/**
 * One revision of the values of a CDO object.
 */
public interface CDORevision {
}
