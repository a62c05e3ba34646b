/*
 * Snapshot-package model class whose instances SnapshotFactoryImpl creates through the protected
 * constructor; it ties itself to its EClass literal and keeps no Java fields, so every feature
 * value lives in the storage inherited from CDOObjectImplExt.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * Model object holding one dependency record per referenced resource, read through reflective
 * eGet.
 */
public class PrivateDependenciesContainerImpl extends CDOObjectImplExt implements PrivateDependenciesContainer
{

	protected PrivateDependenciesContainerImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
		return SnapshotPackage.Literals.PRIVATE_DEPENDENCIES_CONTAINER;
	}

	@Override
	protected int eStaticFeatureCount()
	{
		return 0;
	}

	/**
	 * The cast is unchecked because eGet returns Object; passing true resolves proxies, and the
	 * list returned is the feature's own, so adding a record to it changes this container.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EList<ResourcePrivateDependencies> getReferencedResources()
	{
		return (EList<ResourcePrivateDependencies>)eGet(SnapshotPackage.Literals.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES, true);
	}
}
