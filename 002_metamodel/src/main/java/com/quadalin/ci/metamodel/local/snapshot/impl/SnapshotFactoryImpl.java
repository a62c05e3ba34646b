/*
 * Builds the objects of the snapshot model through the EMF factory mechanism. The static init
 * method returns the factory registered under the snapshot namespace URI, or a new one if none is
 * registered. The generic create method turns an EClass into an instance by mapping its classifier
 * ID to one of five typed creation methods. Each typed method returns a fresh implementation
 * object that has no container and no resource.
 */
package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model Factory.
 */
public class SnapshotFactoryImpl extends EFactoryImpl implements SnapshotFactory {
  /**
   * Creates the default factory implementation.
   */
  public static SnapshotFactory init() {
    // A registry lookup that throws or returns null falls through to a new, unregistered factory,
    // so callers always get a usable factory. A thrown exception is only logged, not rethrown.
    try {
      SnapshotFactory theSnapshotFactory = (SnapshotFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");
      if (theSnapshotFactory != null) { return theSnapshotFactory; }
    } catch (Exception exception) {
      EcorePlugin.INSTANCE.log(exception);
    }
    return new SnapshotFactoryImpl();
  }

  /**
   * Creates an instance of the specified class.
   */
  @Override
  public EObject create(EClass eClass) {
      // Any classifier ID without a case below ends in the IllegalArgumentException, so a class
      // added to the package also needs a case here.
      switch (eClass.getClassifierID()) {
      case SnapshotPackage.SNAPSHOT_DESCRIPTOR: return createSnapshotDescriptor();
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER: return createSnapshotSharePointContainer();
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER: return createSnapshotInfoContainer();
      case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER: return createPrivateDependenciesContainer();
      case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES: return createResourcePrivateDependencies();
      default:
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
    }
  }

  /**
   * Returns a new object of class '<em>Snapshot Descriptor</em>'.
   */
  @Override
  public SnapshotDescriptor createSnapshotDescriptor() {
    // The implementation constructors are protected, so callers outside this package create
    // instances through this factory or through create.
    SnapshotDescriptorImpl snapshotDescriptor = new SnapshotDescriptorImpl();
    return snapshotDescriptor;
  }

  /**
   * Returns a new object of class '<em>Snapshot Share Point Container</em>'.
   */
  @Override
  public SnapshotSharePointContainer createSnapshotSharePointContainer() {
    SnapshotSharePointContainerImpl snapshotSharePointContainer = new SnapshotSharePointContainerImpl();
    return snapshotSharePointContainer;
  }

  /**
   * Returns a new object of class '<em>Snapshot Info Container</em>'.
   */
  @Override
  public SnapshotInfoContainer createSnapshotInfoContainer() {
    SnapshotInfoContainerImpl snapshotInfoContainer = new SnapshotInfoContainerImpl();
    return snapshotInfoContainer;
  }

  /**
   * Returns a new object of class '<em>Private Dependencies Container</em>'.
   */
  @Override
  public PrivateDependenciesContainer createPrivateDependenciesContainer() {
    PrivateDependenciesContainerImpl privateDependenciesContainer = new PrivateDependenciesContainerImpl();
    return privateDependenciesContainer;
  }

  /**
   * Returns a new object of class '<em>Resource Private Dependencies</em>'.
   */
  @Override
  public ResourcePrivateDependencies createResourcePrivateDependencies() {
    ResourcePrivateDependenciesImpl resourcePrivateDependencies = new ResourcePrivateDependenciesImpl();
    return resourcePrivateDependencies;
  }

  /**
   * Returns the package supported by this factory.
   */
  @Override
  public SnapshotPackage getSnapshotPackage() {
    // The cast succeeds only when the package this factory is attached to is a SnapshotPackage.
    return (SnapshotPackage)getEPackage();
  }

  /**
   * Returns the package singleton directly, whatever package this factory instance is attached to.
   */
  @Deprecated public static SnapshotPackage getPackage() {
    return SnapshotPackage.eINSTANCE;
  }

} // SnapshotFactoryImpl
