package com.quadalin.ci.persistence.spi;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Interface describing object which tracks changed objects in tracked EMF model.
 * 
 * 
 */
public interface IChangedObjectsTracker
{

	/**
	 * @return the top level objects which are changed in current transaction
	 */
	Set<EObject> getChangedObjects(IProgressMonitor monitor);

	/**
	 * Tells whether a given objects resource was directly modified in the current
	 * transaction.
	 * 
	 * @return true if the resource containing the given object was modified in the current transaction.
	 */
	boolean hasResourceChange(EObject object);
}
