/*
 * Snapshot-package model class for the dependency record of one resource, made through
 * SnapshotFactoryImpl since its constructor is protected; it keeps no Java fields, so the original
 * URI and the list of object fragments live in the storage inherited from CDOObjectImplExt, and
 * each accessor reaches its value by the feature literal.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;

/**
 * Model object recording the referenced objects of one resource as URI fragments, read and
 * written through reflective eGet/eSet.
 */
public class ResourcePrivateDependenciesImpl extends CDOObjectImplExt implements ResourcePrivateDependencies
{

	protected ResourcePrivateDependenciesImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
		return SnapshotPackage.Literals.RESOURCE_PRIVATE_DEPENDENCIES;
	}

	@Override
	protected int eStaticFeatureCount()
	{
		return 0;
	}

	@Override
	public URI getOriginalResourceURI()
	{
		return (URI)eGet(SnapshotPackage.Literals.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI, true);
	}

	@Override
	public void setOriginalResourceURI(URI originalResourceURI)
	{
		eSet(SnapshotPackage.Literals.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI, originalResourceURI);
	}

	/**
	 * The returned list is the live feature value, so adding a fragment to it records the
	 * dependency on this object; the cast is unchecked because eGet returns Object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EList<String> getReferencedObjects()
	{
		return (EList<String>)eGet(SnapshotPackage.Literals.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS, true);
	}
}
