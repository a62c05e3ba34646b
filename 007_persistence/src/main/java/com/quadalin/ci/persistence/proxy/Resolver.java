package com.quadalin.ci.persistence.proxy;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Instance manager most efficient resolver.
 */
public interface Resolver {
	
	/**
	 * Resolve eobject references.
	 *
	 * This method should be implemented in resolver for each EPackage that can have inter-connected objects inside single URI. In opposite case it is unnecessary to implement
	 * resolve method as IS will do its best.
	 *
	 * Only specified references should be resolved - in result passed references should finally point to <b>any</b> instances of proxy or resolved object, in complicated structures it
	 * may be defined also different - when reference is proxy, destination <b>should</b> point to non-proxy object if possible..
	 *
	 * Reference is specified here and should be ignored in normal reference handling.
	 *
	 * @param eObject EObject
	 * @param references reference to resolve by resolver
	 */
	void resolve(EObject eObject, Collection<EReference> references);
	
	/**
	 * Resolve eobjects in additional transaction.
	 *
	 * This method shall be used in implementation if it is possible and more efficient to call private method
	 *
	 * @param collection of eobjects to resolve
	 */
	void resolve(Collection<EObject> collection);
}
