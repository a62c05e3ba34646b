package com.quadalin.ci.persistence.proxy;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Filter used to refine visibility of an attribute or reference.
 *
 */
public interface ValueFilter {
	
	/**
	 * Test whether particular value can be stored in specific feature and hence could be
	 * serialized. And everything which is stoppedFrom persist in snapshot and models should be false.
	 *
	 * If it return true serialization order correctness is not decided.
	 *
	 * @param value value to test
	 * @param feature feature
	 * @return true if it can be serialized.
	 */
	boolean accept(EObject value, EStructuralFeature feature);
}
