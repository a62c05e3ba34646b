/*
 * Contract for testing whether an element lies under a given parent object, or under a collection
 * of roots.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

public interface ScopeChecker
{

    public boolean isElementUnderScope(EObject testParent, EObject testedItem);

    public boolean isElementUnderScope(EObject element, Collection<? extends EObject> roots);

}
