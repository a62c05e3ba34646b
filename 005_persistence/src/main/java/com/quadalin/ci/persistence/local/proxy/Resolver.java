/*
 * Resolves references for one object, given references deemed unresolvable, or for a collection of
 * scope objects.
 */
package com.quadalin.ci.persistence.local.proxy;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public interface Resolver
{
    void resolve(EObject eObject, Collection<EReference> unresolvableReferences);

    void resolve(Collection<EObject> scopes);
}
