/*
 * Snapshot-package model class, one instance per described resource, created by
 * SnapshotFactoryImpl through its protected constructor. It keeps no Java fields: the original
 * URI, the lists of root and share-point fragments and the share-point containers are all held by
 * the storage inherited from CDOObjectImplExt, so the getters and the setter only map each call to
 * its feature literal.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;

/**
 * Model object describing the snapshot of one resource. Each accessor reads or writes its feature
 * through reflective eGet/eSet with the feature literal.
 */
public class SnapshotDescriptorImpl extends CDOObjectImplExt implements SnapshotDescriptor
{

	protected SnapshotDescriptorImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
		return SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR;
	}

	@Override
	protected int eStaticFeatureCount()
	{
		// No statically declared features: every feature is kept in the dynamic storage.
		return 0;
	}

	@Override
	public URI getOriginalResourceURI()
	{
		return (URI)eGet(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI, true);
	}

	@Override
	public void setOriginalResourceURI(URI originalResourceURI)
	{
		eSet(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI, originalResourceURI);
	}

	/**
	 * The string lists and the container list are returned live from eGet, so callers fill them in
	 * place; none of them has a setter, and the cast is unchecked because eGet returns Object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EList<String> getRoots()
	{
		return (EList<String>)eGet(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR__ROOTS, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public EList<String> getSharePointObjects()
	{
		return (EList<String>)eGet(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public EList<SnapshotSharePointContainer> getSharePointContainers()
	{
		return (EList<SnapshotSharePointContainer>)eGet(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS, true);
	}
}
