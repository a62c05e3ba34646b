/*
 * Builds and registers the Ecore metadata for the snapshot model: five EClasses with their
 * attributes and containment references. init() obtains one package instance, loads the project
 * package, then runs createPackageContents, which allocates each class and its features by numeric
 * index. It then runs initializePackageContents, which gives them names, types and multiplicities,
 * and finally freezes the package and puts it in the global EPackage registry. The feature getters
 * read features back by those same indexes, so the creation order, the getters and the
 * initialization calls must stay aligned.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class SnapshotPackageImpl extends EPackageImpl implements SnapshotPackage
{

	/**
	 * Each EClass field stays null until createPackageContents assigns it, so the getters return
	 * null or fail if called before the package is built.
	 */
	private EClass snapshotDescriptorEClass = null;
	private EClass snapshotSharePointContainerEClass = null;
	private EClass snapshotInfoContainerEClass = null;
	private EClass privateDependenciesContainerEClass = null;
	private EClass resourcePrivateDependenciesEClass = null;
	
	/**
	 * Private so that instances come only through init(); the namespace URI and factory singleton
	 * are handed to EPackageImpl here.
	 */
	private SnapshotPackageImpl()
	{
		super("http://www.quadalin.com/ns/cameo/client/snapshot/1.0", SnapshotFactory.eINSTANCE);
	}

	/**
	 * Once set, init() skips building and returns whatever the registry holds under the namespace
	 * URI.
	 */
	private static boolean isInited = false;
	
	public static SnapshotPackage init()
	{
		if (isInited)
		{
			return (SnapshotPackage)(EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/snapshot/1.0"));
		}
		
		// Reuses an instance already registered under the namespace URI if it is of this class;
		// otherwise constructs a new one.
		SnapshotPackageImpl theSnapshotPackage = (SnapshotPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/snapshot/1.0") instanceof SnapshotPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/snapshot/1.0") : new SnapshotPackageImpl());
		// The flag is set before the contents are built, so a nested init() call made during the
		// steps below takes the early return instead of building a second instance.
		isInited = true;
		// Loads the project package first, because initializePackageContents looks it up in the
		// registry to take its URI data type.
		ProjectPackage.eINSTANCE.eClass();
		
		theSnapshotPackage.createPackageContents();
		
		theSnapshotPackage.initializePackageContents();
		
		// Freezing marks the finished metadata as not to be changed further.
		theSnapshotPackage.freeze();
		
		// Registering under the namespace URI lets later lookups and the early-return path of
		// init() find this instance.
		EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/snapshot/1.0", theSnapshotPackage);
		return theSnapshotPackage;
	}
	
	@Override
	public EClass getSnapshotDescriptor()
	{
		return snapshotDescriptorEClass;
	}
	
	@Override
	public EAttribute getSnapshotDescriptor_OriginalResourceURI()
	{
		// Index 0 is the first feature created for this class in createPackageContents; the cast
		// holds only while that slot is an attribute.
		return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(0);
	}
	
	@Override
	public EAttribute getSnapshotDescriptor_Roots()
	{
		return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(1);
	}
	
	@Override
	public EAttribute getSnapshotDescriptor_SharePointObjects()
	{
		return (EAttribute)snapshotDescriptorEClass.getEStructuralFeatures().get(2);
	}
	
	@Override
	public EReference getSnapshotDescriptor_SharePointContainers()
	{
		// Index 3 is the only reference created for the descriptor class, which is why this getter
		// casts to EReference while indexes 0–2 are attributes.
		return (EReference)snapshotDescriptorEClass.getEStructuralFeatures().get(3);
	}
	
	@Override
	public EClass getSnapshotSharePointContainer()
	{
		return snapshotSharePointContainerEClass;
	}
	
	@Override
	public EAttribute getSnapshotSharePointContainer_Fragment()
	{
		return (EAttribute)snapshotSharePointContainerEClass.getEStructuralFeatures().get(0);
	}
	
	@Override
	public EAttribute getSnapshotSharePointContainer_ContainedSharePoints()
	{
		return (EAttribute)snapshotSharePointContainerEClass.getEStructuralFeatures().get(1);
	}
	
	@Override
	public EClass getSnapshotInfoContainer()
	{
		return snapshotInfoContainerEClass;
	}
	
	@Override
	public EReference getSnapshotInfoContainer_SnaphotDescriptors()
	{
		return (EReference)snapshotInfoContainerEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getPrivateDependenciesContainer()
	{
		return privateDependenciesContainerEClass;
	}
	
	@Override
	public EReference getPrivateDependenciesContainer_ReferencedResources()
	{
		return (EReference)privateDependenciesContainerEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getResourcePrivateDependencies()
	{
		return resourcePrivateDependenciesEClass;
	}
	
	@Override
	public EAttribute getResourcePrivateDependencies_OriginalResourceURI()
	{
		return (EAttribute)resourcePrivateDependenciesEClass.getEStructuralFeatures().get(0);
	}
	
	@Override
	public EAttribute getResourcePrivateDependencies_ReferencedObjects()
	{
		return (EAttribute)resourcePrivateDependenciesEClass.getEStructuralFeatures().get(1);
	}
	
	@Override
	public SnapshotFactory getSnapshotFactory()
	{
		// The factory given to the constructor is stored by EPackageImpl and cast back to its
		// typed interface here.
		return (SnapshotFactory)getEFactoryInstance();
	}

	/**
	 * Instance guard that makes a second call to createPackageContents a no-op.
	 */
	private boolean isCreated = false;
	
	public void createPackageContents()
	{
		if (isCreated)
		{
			return;
		}
		isCreated = true;
		
		// Class IDs run 0 to 4, and feature IDs restart at 0 within each class; reordering these
		// calls would make the indexed getters return the wrong feature or fail their cast.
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
	
	public void initializePackageContents()
	{
		if (isInitialized)
		{
			return;
		}
		isInitialized = true;
		
		// Name, prefix and namespace URI identify the package when models are saved and loaded.
		setName("snapshot");
		setNsPrefix("snapshot");
		setNsURI("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");
		
		// Its getURI() data type is used below for every URI-valued attribute.
		ProjectPackage theProjectPackage = (ProjectPackage)(EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/project/1.0"));
		
		initEClass(snapshotDescriptorEClass, SnapshotDescriptor.class, "SnapshotDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Bounds 0 and 1 make this a single optional value with no default.
		initEAttribute(getSnapshotDescriptor_OriginalResourceURI(), theProjectPackage.getURI(), "originalResourceURI", null, 0, 1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 means unbounded, so roots is a many-valued, unique, ordered list of
		// strings.
		initEAttribute(getSnapshotDescriptor_Roots(), ecorePackage.getEString(), "roots", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSnapshotDescriptor_SharePointObjects(), ecorePackage.getEString(), "sharePointObjects", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Composite and not resolving proxies: a descriptor owns its share-point containers, and
		// removing the descriptor removes them with it.
		initEReference(getSnapshotDescriptor_SharePointContainers(), getSnapshotSharePointContainer(), null, "sharePointContainers", null, 0, -1, SnapshotDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(snapshotSharePointContainerEClass, SnapshotSharePointContainer.class, "SnapshotSharePointContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSnapshotSharePointContainer_Fragment(), ecorePackage.getEString(), "fragment", null, 0, 1, SnapshotSharePointContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSnapshotSharePointContainer_ContainedSharePoints(), theProjectPackage.getURI(), "containedSharePoints", null, 0, -1, SnapshotSharePointContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(snapshotInfoContainerEClass, SnapshotInfoContainer.class, "SnapshotInfoContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An info container owns any number of snapshot descriptors by containment, in order and
		// without duplicates.
		initEReference(getSnapshotInfoContainer_SnaphotDescriptors(), getSnapshotDescriptor(), null, "snaphotDescriptors", null, 0, -1, SnapshotInfoContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		initEClass(privateDependenciesContainerEClass, PrivateDependenciesContainer.class, "PrivateDependenciesContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A dependencies container owns its per-resource ResourcePrivateDependencies entries by
		// containment, in the same way.
		initEReference(getPrivateDependenciesContainer_ReferencedResources(), getResourcePrivateDependencies(), null, "referencedResources", null, 0, -1, PrivateDependenciesContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);		

		initEClass(resourcePrivateDependenciesEClass, ResourcePrivateDependencies.class, "ResourcePrivateDependencies", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getResourcePrivateDependencies_OriginalResourceURI(), theProjectPackage.getURI(), "originalResourceURI", null, 0, 1, ResourcePrivateDependencies.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getResourcePrivateDependencies_ReferencedObjects(), ecorePackage.getEString(), "referencedObjects", null, 0, -1, ResourcePrivateDependencies.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		
		// Wraps the package in a resource under its namespace URI so that references to its
		// classifiers can be serialized.
		createResource("http://www.quadalin.com/ns/cameo/client/snapshot/1.0");
	}

}
