/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.view;

/**
 * A view on a CDO repository.
 */
public interface CDOView {
}
