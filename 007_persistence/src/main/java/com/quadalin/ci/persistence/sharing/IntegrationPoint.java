/*
 * Value holder, set only in its constructor, pairing a container EObject with the containment
 * reference through which it holds a child.
 */
package com.quadalin.ci.persistence.sharing;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class IntegrationPoint {
	
	private EObject realContainer;
	private EReference containmentReference;
	
	public IntegrationPoint(EObject realContainer, EReference containmentReference) {
		this.realContainer = realContainer;
		this.containmentReference = containmentReference;
	}
	
	public EObject getRealContainer() {
		return realContainer;
	}

	public EReference getContainmentReference() {
		return containmentReference;
	}
	
	
}
