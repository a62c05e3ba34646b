package com.quadalin.ci.persistence.internal;

/**
 * The resource set of a project whose proxy service is off: a managed resource set that resolves
 * objects only by loading their resources, with no URI resolvers.
 */
public class NonResolvingResourceSet extends ManagedResourceSetImpl {

	public NonResolvingResourceSet(ResourceAccessManager owner) {
		super(owner);
	}
}
