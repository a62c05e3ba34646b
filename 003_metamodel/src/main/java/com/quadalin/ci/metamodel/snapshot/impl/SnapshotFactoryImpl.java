/*
 * Creates the five concrete snapshot model objects, whose constructors are protected. Callers use
 * create(EClass) reflectively or the typed create methods, and both paths return a fresh object
 * with no feature set. init() picks the instance to use, preferring a factory already registered
 * under the package namespace.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the snapshot model <b>Factory</b>.
 */
public class SnapshotFactoryImpl extends EFactoryImpl implements SnapshotFactory
{

	/**
	 * Creates the default factory implementation. A factory already registered for the namespace
	 * URI is reused; a new one is created only when none is registered or the lookup fails.
	 */
	public static SnapshotFactory init()
	{
		// The cast sits inside the try, so a registered factory of another type, like a failed
		// lookup, is logged and replaced by a new instance instead of being thrown.
		try
		{
			SnapshotFactory theSnapshotFactory = (SnapshotFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");
			if (theSnapshotFactory != null)
			{
				return theSnapshotFactory;
			}
		}
		catch (Exception exception)
		{
			EcorePlugin.INSTANCE.log(exception);
		}
		return new SnapshotFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public SnapshotFactoryImpl()
	{
		super();
	}

	/**
	 * The case numbers are the classifier IDs given by SnapshotPackageImpl.createPackageContents.
	 */
	@Override
	public EObject create(EClass eClass)
	{
		// Example: create(SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR) reads that class's ID,
		// matches the first case and returns a new SnapshotDescriptorImpl.
		switch (eClass.getClassifierID())
			{
				case SnapshotPackage.SNAPSHOT_DESCRIPTOR: return createSnapshotDescriptor();
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER: return createSnapshotSharePointContainer();
				case SnapshotPackage.SNAPSHOT_INFO_CONTAINER: return createSnapshotInfoContainer();
				case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER: return createPrivateDependenciesContainer();
				case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES: return createResourcePrivateDependencies();
				// A classifier ID not listed above ends here, with an IllegalArgumentException
				// naming the class.
				default:
					throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
			}
	}

	/**
	 * Each typed create method returns a new object; nothing is cached or shared between calls.
	 */
	@Override
	public SnapshotDescriptor createSnapshotDescriptor()
	{
		return new SnapshotDescriptorImpl();
	}

	@Override
	public SnapshotSharePointContainer createSnapshotSharePointContainer()
	{
		return new SnapshotSharePointContainerImpl();
	}

	@Override
	public SnapshotInfoContainer createSnapshotInfoContainer()
	{
		return new SnapshotInfoContainerImpl();
	}

	@Override
	public PrivateDependenciesContainer createPrivateDependenciesContainer()
	{
		return new PrivateDependenciesContainerImpl();
	}

	@Override
	public ResourcePrivateDependencies createResourcePrivateDependencies()
	{
		return new ResourcePrivateDependenciesImpl();
	}

	@Override
	public SnapshotPackage getSnapshotPackage()
	{
		return (SnapshotPackage)getEPackage();
	}
}
