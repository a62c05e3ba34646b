/*
 * Names resources with a fresh random UUID string for both shared and unshared objects and ignores
 * the resource and object it is given, so repeated calls for the same object return different
 * names; every empty resource it is asked about may be deleted.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;

import java.util.UUID;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class RandomUuidResourceNamingProvider implements IResourceNamingProvider {

	// INTERFACE METHODS

	@Override
	public String getResourceNameShared( final Resource resource,
		final EObject obj ) {
		return UUID.randomUUID().toString();
	}

	@Override
	public String getResourceNameUnshared( final Resource resource,
		final EObject obj ) {
		return UUID.randomUUID().toString();
	}

	@Override
	public boolean canEmptyResourceBeDeleted( final Resource resource ) {
		return true;
	}

}
