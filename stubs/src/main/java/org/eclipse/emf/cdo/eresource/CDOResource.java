/*
 * Stand-in for CDO, which no registry here serves: only the members this project calls.
 * Without a CDO view every object is a plain transient EMF object.
 */
package org.eclipse.emf.cdo.eresource;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A resource kept in a CDO repository. Nothing here creates one; the project tells its resources
 * apart from CDO ones with it.
 */
public interface CDOResource extends Resource, CDOObject {
}
