package com.quadalin.ci.persistence.proxy;

import org.eclipse.emf.ecore.EObject;

/**
 * This class gives possibility to disables some portion of model from IS flat Map. Currently it is
 * used to handle virtual UML relationship types (Generalization in addition to provide SubSet, is
 * Also an element of relates. The interface not yet changes element identity (or change which
 * fragment works with this entity) but gives possibility IS to recognize/skip such elements from.
 */
public interface SubsetProvider {
	
	/**
	 * Allows to check if object is part of subset.
	 *
	 * @param eObject to be checked
	 * @return true if this object is part of subset, false other wise.
	 */
	boolean isPartOfSubset(EObject eObject);
}
