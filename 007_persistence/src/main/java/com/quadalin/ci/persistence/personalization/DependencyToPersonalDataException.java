package com.quadalin.ci.persistence.personalization;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

import org.eclipse.emf.ecore.EObject;

/**
 * Thrown when common model element depends on model element which comes from personalization resource.
 */
public class DependencyToPersonalDataException extends PersistenceRuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 *
	 * @param commonElement model element which comes from common resource
	 * @param personalElement model element which comes from personal resource
	 */
	public DependencyToPersonalDataException(EObject commonElement, EObject personalElement) {
		// Both objects are joined through string concatenation, so a null argument appears as
		// "null" in the message instead of failing.
		super("An object " + commonElement + " in common resource has a dependency (reference) "
				+ "to object " + personalElement + " in personal resource");
	}
}
