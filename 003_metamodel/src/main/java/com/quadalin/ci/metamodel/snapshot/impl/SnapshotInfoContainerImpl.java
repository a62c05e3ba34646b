/*
 * Snapshot-package model class, created by SnapshotFactoryImpl through its protected constructor,
 * that keeps no Java fields and leaves its one list of descriptors to the storage inherited from
 * CDOObjectImplExt.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Model object holding the snapshot descriptors, read through reflective eGet.
 */
public class SnapshotInfoContainerImpl extends CDOObjectImplExt implements SnapshotInfoContainer
{

	protected SnapshotInfoContainerImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
		return SnapshotPackage.Literals.SNAPSHOT_INFO_CONTAINER;
	}

	@Override
	protected int eStaticFeatureCount()
	{
		return 0;
	}

	/**
	 * eGet returns Object, hence the unchecked cast; the list is the live feature value, so
	 * descriptors are added by changing it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EList<SnapshotDescriptor> getSnaphotDescriptors()
	{
		return (EList<SnapshotDescriptor>)eGet(SnapshotPackage.Literals.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS, true);
	}
}
