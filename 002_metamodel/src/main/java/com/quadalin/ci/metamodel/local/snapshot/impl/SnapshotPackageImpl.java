package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model Package.
 */
public class SnapshotPackageImpl extends EPackageImpl implements SnapshotPackage {
  /**
   * Creates, registers, and initializes the Package for this model, and for any others upon which it depends.
   */
  private static boolean isInited = false;

  public static SnapshotPackage init() {
      // isInited is static, so every call after the first returns whatever the registry holds for
      // this namespace URI.
      if (isInited) return (SnapshotPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");

    // An instance already registered under the URI is reused; a new one is built only when none is
    // present.
    SnapshotPackageImpl theSnapshotPackage = (SnapshotPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/snapshot/1.0") instanceof SnapshotPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/snapshot/1.0") : new SnapshotPackageImpl());

    // The flag is set before the dependent package is touched, so a call made while initializing
    // returns early instead of building a second package.
    isInited = true;

    // Make sure the dependent project package is initialized
    ProjectPackage.eINSTANCE.eClass();
    // Order matters: all classes and features must exist before initializePackageContents, which
    // looks features up by index and refers to other classes as types. freeze comes last, once the
    // metamodel is complete.
    theSnapshotPackage.createPackageContents();
    theSnapshotPackage.initializePackageContents();
    theSnapshotPackage.freeze();

    // The package is registered only after it is fully built and frozen.
    EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/snapshot/1.0", theSnapshotPackage);
    return theSnapshotPackage;
  }

  /**
   * These stay null until createPackageContents runs, so the class getters return null before
   * init.
   */
  private EClass snapshotDescriptorEClass = null;
  private EClass snapshotSharePointContainerEClass = null;
  private EClass snapshotInfoContainerEClass = null;
  private EClass privateDependenciesContainerEClass = null;
  private EClass resourcePrivateDependenciesEClass = null;
  /**
   * Creates an instance of the model Package.
   */
  private SnapshotPackageImpl() {
    // The package is tied to the factory singleton, which SnapshotFactoryImpl.getSnapshotPackage
    // later casts back to SnapshotPackage.
    super("http://www.quadalin.com/ns/cameo/client/snapshot/1.0", SnapshotFactory.eINSTANCE);
  }

  /**
   * Returns the meta-object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor <em>Snapshot Descriptor</em>}'.
   */
  @Override
  public EClass getSnapshotDescriptor() {
    return snapshotDescriptorEClass;
  }

  /**
   * Returns the meta-object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getOriginalResourceURI <em>Original Resource URI</em>}'.
   */
  @Override
  public EAttribute getSnapshotDescriptor_OriginalResourceURI() {
    // Feature lookups are by position; index 0 to 3 follow the order of the create calls for this
    // class in createPackageContents.
    return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(0);
  }

  /**
   * Returns the meta-object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getRoots <em>Roots</em>}'.
   */
  @Override
  public EAttribute getSnapshotDescriptor_Roots() {
    return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(1);
  }

  /**
   * Returns the meta-object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointObjects <em>Share Point Objects</em>}'.
   */
  @Override
  public EAttribute getSnapshotDescriptor_SharePointObjects() {
    return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(2);
  }

  /**
   * Returns the meta-object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointContainers <em>Share Point Containers</em>}'.
   */
  @Override
  public EReference getSnapshotDescriptor_SharePointContainers() {
    return (EReference)snapshotDescriptorEClass.getEStructuralFeatures().get(3);
  }

  /**
   * Returns the meta-object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer <em>Snapshot Share Point Container</em>}'.
   */
  @Override
  public EClass getSnapshotSharePointContainer() {
    return snapshotSharePointContainerEClass;
  }

  /**
   * Returns the meta-object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment <em>Fragment</em>}'.
   */
  @Override
  public EAttribute getSnapshotSharePointContainer_Fragment() {
    // Indexes 0 and 1 must match the feature IDs used by SnapshotSharePointContainerImpl: 0 for
    // fragment, 1 for containedSharePoints.
    return (EAttribute)snapshotSharePointContainerEClass.getEStructuralFeatures().get(0);
  }

  /**
   * Returns the meta-object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getContainedSharePoints <em>Contained Share Points</em>}'.
   */
  @Override
  public EAttribute getSnapshotSharePointContainer_ContainedSharePoints() {
    return (EAttribute)snapshotSharePointContainerEClass.getEStructuralFeatures().get(1);
  }

  /**
   * Returns the meta-object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer <em>Snapshot Info Container</em>}'.
   */
  @Override
  public EClass getSnapshotInfoContainer() {
    return snapshotInfoContainerEClass;
  }

  /**
   * Returns the meta-object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer#getSnaphotDescriptors <em>Snaphot Descriptors</em>}'.
   */
  @Override
  public EReference getSnapshotInfoContainer_SnaphotDescriptors() {
    // Index 0 must match feature ID 0 in SnapshotInfoContainerImpl.
    return (EReference)snapshotInfoContainerEClass.getEStructuralFeatures().get(0);
  }

  /**
   * Returns the meta-object for class '{@link com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer <em>Private Dependencies Container</em>}'.
   */
  @Override
  public EClass getPrivateDependenciesContainer() {
    return privateDependenciesContainerEClass;
  }

  /**
   * Returns the meta-object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer#getReferencedResources <em>Referenced Resources</em>}'.
   */
  @Override
  public EReference getPrivateDependenciesContainer_ReferencedResources() {
    return (EReference)privateDependenciesContainerEClass.getEStructuralFeatures().get(0);
  }

  /**
   * Returns the meta-object for class '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies <em>Resource Private Dependencies</em>}'.
   */
  @Override
  public EClass getResourcePrivateDependencies() {
    return resourcePrivateDependenciesEClass;
  }

  /**
   * Returns the meta-object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getOriginalResourceURI <em>Original Resource URI</em>}'.
   */
  @Override
  public EAttribute getResourcePrivateDependencies_OriginalResourceURI() {
    return (EAttribute)resourcePrivateDependenciesEClass.getEStructuralFeatures().get(0);
  }

  /**
   * Returns the meta-object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getReferencedObjects <em>Referenced Objects</em>}'.
   */
  @Override
  public EAttribute getResourcePrivateDependencies_ReferencedObjects() {
    return (EAttribute)resourcePrivateDependenciesEClass.getEStructuralFeatures().get(1);
  }

  /**
   * Returns the factory that creates the instances of the model.
   */
  @Override
  public SnapshotFactory getSnapshotFactory() {
    return (SnapshotFactory)getEFactoryInstance();
  }

  /**
   * Per-instance guard; unlike isInited it is not static.
   */
  private boolean isCreated = false;

  /**
   * Creates the meta-model objects for the package.  This method is
   * guarded to have no affect on any invocation but its first.
   */
  public void createPackageContents() {
      if (isCreated) {
          return;
      }
      isCreated = true;

    // Each class gets its classifier ID from createEClass, 0 to 4, which
    // SnapshotFactoryImpl.create relies on. Feature IDs restart at 0 per class and their call
    // order fixes the getEStructuralFeatures index.
    snapshotDescriptorEClass = createEClass(0);
    createEAttribute(snapshotDescriptorEClass, 0);
    createEAttribute(snapshotDescriptorEClass, 1);
    createEAttribute(snapshotDescriptorEClass, 2);
    createEReference(snapshotDescriptorEClass, 3);

    snapshotSharePointContainerEClass = createEClass(1);
    createEAttribute(snapshotSharePointContainerEClass, 0);
    createEAttribute(snapshotSharePointContainerEClass, 1);

    snapshotInfoContainerEClass = createEClass(2);
    createEReference(snapshotInfoContainerEClass, 0);

    privateDependenciesContainerEClass = createEClass(3);
    createEReference(privateDependenciesContainerEClass, 0);

    resourcePrivateDependenciesEClass = createEClass(4);
    createEAttribute(resourcePrivateDependenciesEClass, 0);
    createEAttribute(resourcePrivateDependenciesEClass, 1);
  }

  private boolean isInitialized = false;

  /**
   * Complete the initialization of the package and its meta-model.  This
   * method is guarded to have no affect on any invocation but its first.
   */
  public void initializePackageContents() {
      if (isInitialized) {
          return;
      }
      isInitialized = true;

    // The name, prefix and namespace URI identify this package; the URI must match the one used
    // for registry lookups in init and in SnapshotFactoryImpl.init.
    setName("snapshot");
    setNsPrefix("snapshot");
    setNsURI("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");

    // Obtain other dependent packages
    ProjectPackage theProjectPackage = (ProjectPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/project/1.0");

    // Initialize classes and features
    initEClass(snapshotDescriptorEClass, SnapshotDescriptor.class, "SnapshotDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    // Uses the URI data type from ProjectPackage, which init makes sure is initialized first.
    // Bounds 0..1 make this a single optional value.
    initEAttribute(getSnapshotDescriptor_OriginalResourceURI(), theProjectPackage.getURI(), "originalResourceURI", null, 0, 1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // An upper bound of -1 makes this an unbounded list; IS_UNIQUE keeps each string at most once.
    initEAttribute(getSnapshotDescriptor_Roots(), ecorePackage.getEString(), "roots", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getSnapshotDescriptor_SharePointObjects(), ecorePackage.getEString(), "sharePointObjects", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // IS_COMPOSITE makes this a containment reference, so each share point container has one
    // owning descriptor; proxies are not resolved.
    initEReference(getSnapshotDescriptor_SharePointContainers(), this.getSnapshotSharePointContainer(), null, "sharePointContainers", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(snapshotSharePointContainerEClass, SnapshotSharePointContainer.class, "SnapshotSharePointContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getSnapshotSharePointContainer_Fragment(), ecorePackage.getEString(), "fragment", null, 0, 1, SnapshotSharePointContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // A unique list of URIs, matching the EDataTypeUniqueEList created in
    // SnapshotSharePointContainerImpl.getContainedSharePoints.
    initEAttribute(getSnapshotSharePointContainer_ContainedSharePoints(), theProjectPackage.getURI(), "containedSharePoints", null, 0, -1, SnapshotSharePointContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(snapshotInfoContainerEClass, SnapshotInfoContainer.class, "SnapshotInfoContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    // The feature name string is what serialization writes and reads, so it has to stay spelled as
    // snaphotDescriptors for existing data to load.
    initEReference(getSnapshotInfoContainer_SnaphotDescriptors(), this.getSnapshotDescriptor(), null, "snaphotDescriptors", null, 0, -1, SnapshotInfoContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(privateDependenciesContainerEClass, PrivateDependenciesContainer.class, "PrivateDependenciesContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEReference(getPrivateDependenciesContainer_ReferencedResources(), this.getResourcePrivateDependencies(), null, "referencedResources", null, 0, -1, PrivateDependenciesContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(resourcePrivateDependenciesEClass, ResourcePrivateDependencies.class, "ResourcePrivateDependencies", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    // Same URI type and 0..1 bounds as originalResourceURI on SnapshotDescriptor.
    initEAttribute(getResourcePrivateDependencies_OriginalResourceURI(), theProjectPackage.getURI(), "originalResourceURI", null, 0, 1, ResourcePrivateDependencies.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getResourcePrivateDependencies_ReferencedObjects(), ecorePackage.getEString(), "referencedObjects", null, 0, -1, ResourcePrivateDependencies.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Create resource
    createResource("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");
  }

} // SnapshotPackageImpl
