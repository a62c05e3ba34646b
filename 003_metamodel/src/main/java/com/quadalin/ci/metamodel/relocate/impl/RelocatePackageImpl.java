/*
 * Builds the Ecore metamodel of four classes at run time and registers it in the global package
 * registry under its namespace URI. UnresolvedProjectUsage takes ProjectUsage from the project
 * package as its supertype and adds two string attributes and a containment list of
 * ObjectIdentifier. ObjectSnapshot and ReferenceSnapshot point at each other through a
 * bidirectional containment pair. init() runs in a fixed order: obtain the instance, load the
 * project package, create the bare classes and features, fill in their types and flags, freeze,
 * then register. The feature getters read each class's feature list by position, so they depend on
 * the creation order in createPackageContents.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.relocate.ObjectIdentifier;
import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.ReferenceSnapshot;
import com.quadalin.ci.metamodel.relocate.RelocateFactory;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class RelocatePackageImpl extends EPackageImpl implements RelocatePackage {

    public static final String copyright = " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved."; //$NON-NLS-1$

    /**
     * Each EClass field stays null until createPackageContents runs, and the class getters below
     * return it as is.
     */
    private EClass unresolvedProjectUsageEClass = null;

    private EClass objectSnapshotEClass = null;

    private EClass referenceSnapshotEClass = null;

    private EClass objectIdentifierEClass = null;

    /**
     * Private, so instances come only from init(). The factory singleton passed here becomes the
     * package's factory, which getRelocateFactory later returns.
     */
    private RelocatePackageImpl() {
        super("http://www.quadalin.com/ns/cameo/client/relocate/1.0", RelocateFactory.eINSTANCE);
    }

    private static boolean isInited = false;

    public static RelocatePackage init() {
        if (isInited) {
            return (RelocatePackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/relocate/1.0");
        }

        // Reuses a RelocatePackageImpl already held in the registry under the namespace URI. Any
        // other entry, or no entry, leads to a new instance, which replaces that entry once it is
        // registered.
        RelocatePackageImpl theRelocatePackage = (RelocatePackageImpl)(EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/relocate/1.0") instanceof RelocatePackageImpl ? EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/relocate/1.0") : new RelocatePackageImpl());

        // Set before the contents are built, so a nested call to init() during the steps below
        // takes the registry branch instead of building a second time.
        isInited = true;

        // Touching ProjectPackage.eINSTANCE forces the project package to initialize, so
        // initializePackageContents can fetch it from the registry and use its ProjectUsage class
        // as a supertype.
        ProjectPackage.eINSTANCE.eClass();

        // Creation must come first, because initializePackageContents reaches features through the
        // positional getters, which need the features to exist.
        theRelocatePackage.createPackageContents();

        theRelocatePackage.initializePackageContents();

        theRelocatePackage.freeze();

        // Registered only once the package is complete; later calls to init() return this entry.
        EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/relocate/1.0", theRelocatePackage);
        return theRelocatePackage;
    }

    @Override
    public EClass getUnresolvedProjectUsage() {
        return unresolvedProjectUsageEClass;
    }

    @Override
    public EAttribute getUnresolvedProjectUsage_UnresolvedProjectName() {
        // getEStructuralFeatures holds only the features declared on this class, not those
        // inherited from ProjectUsage. Index 0 is therefore unresolvedProjectName, the first
        // feature created for it.
        return (EAttribute)unresolvedProjectUsageEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getUnresolvedProjectUsage_UnresolvedProjectID() {
        return (EAttribute)unresolvedProjectUsageEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getUnresolvedProjectUsage_UnresolvedObjects() {
        return (EReference)unresolvedProjectUsageEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getObjectSnapshot() {
        return objectSnapshotEClass;
    }

    @Override
    public EReference getObjectSnapshot_ReferenceSnapshots() {
        return (EReference)objectSnapshotEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getObjectSnapshot_SupplementedObject() {
        return (EReference)objectSnapshotEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getReferenceSnapshot() {
        return referenceSnapshotEClass;
    }

    @Override
    public EAttribute getReferenceSnapshot_ReferenceName() {
        return (EAttribute)referenceSnapshotEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getReferenceSnapshot_ObjectSnapshot() {
        return (EReference)referenceSnapshotEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getReferenceSnapshot_IdOrObjectList() {
        // Index 2 is the third feature created for ReferenceSnapshot, the idOrObjectList
        // reference. Reordering the create calls would make these casts fail or return the wrong
        // feature.
        return (EReference)referenceSnapshotEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getObjectIdentifier() {
        return objectIdentifierEClass;
    }

    @Override
    public EAttribute getObjectIdentifier_ObjectID() {
        return (EAttribute)objectIdentifierEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getObjectIdentifier_FeatureNamespace() {
        return (EAttribute)objectIdentifierEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public RelocateFactory getRelocateFactory() {
        // Casts the factory handed to the superclass constructor; init() passed
        // RelocateFactory.eINSTANCE there.
        return (RelocateFactory)getEFactoryInstance();
    }

    private boolean isCreated = false;

    public void createPackageContents() {
        if (isCreated) {
            return;
        }
        isCreated = true;

        // The arguments to createEClass are classifier IDs 0 to 3, in declaration order, and those
        // to createEAttribute and createEReference are feature IDs. UnresolvedProjectUsage numbers
        // its features 19 to 21, while the other three classes, which get no supertype, start at
        // 0.
        unresolvedProjectUsageEClass = createEClass(0);
        createEAttribute(unresolvedProjectUsageEClass, 19);
        createEAttribute(unresolvedProjectUsageEClass, 20);
        createEReference(unresolvedProjectUsageEClass, 21);

        objectSnapshotEClass = createEClass(1);
        createEReference(objectSnapshotEClass, 0);
        createEReference(objectSnapshotEClass, 1);

        referenceSnapshotEClass = createEClass(2);
        createEAttribute(referenceSnapshotEClass, 0);
        createEReference(referenceSnapshotEClass, 1);
        createEReference(referenceSnapshotEClass, 2);

        objectIdentifierEClass = createEClass(3);
        createEAttribute(objectIdentifierEClass, 0);
        createEAttribute(objectIdentifierEClass, 1);
    }

    private boolean isInitialized = false;

    /**
     * Completes what createPackageContents made: package name, prefix and URI, the one supertype,
     * then the instance interface of each class and the type, name, bounds and flags of each
     * feature. It needs createPackageContents to have run and the project package to be
     * registered.
     */
    public void initializePackageContents() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        setName("relocate");
        setNsPrefix("relocate");
        setNsURI("http://www.quadalin.com/ns/cameo/client/relocate/1.0");

        // A registry lookup that relies on init() having loaded the project package already.
        ProjectPackage theProjectPackage = (ProjectPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/project/1.0");

        // Added before initEClass; this is the only supertype set in this package.
        unresolvedProjectUsageEClass.getESuperTypes().add(theProjectPackage.getProjectUsage());

        initEClass(unresolvedProjectUsageEClass, UnresolvedProjectUsage.class, "UnresolvedProjectUsage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getUnresolvedProjectUsage_UnresolvedProjectName(), ecorePackage.getEString(), "unresolvedProjectName", null, 0, 1, UnresolvedProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getUnresolvedProjectUsage_UnresolvedProjectID(), ecorePackage.getEString(), "unresolvedProjectID", null, 0, 1, UnresolvedProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // An upper bound of -1 means unbounded. IS_COMPOSITE makes the list a containment, so each
        // ObjectIdentifier in it has this usage as its container, and no proxy resolution is done.
        initEReference(getUnresolvedProjectUsage_UnresolvedObjects(), this.getObjectIdentifier(), null, "unresolvedObjects", null, 0, -1, UnresolvedProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(objectSnapshotEClass, ObjectSnapshot.class, "ObjectSnapshot", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // A containment list paired with objectSnapshot as its opposite. Adding a
        // ReferenceSnapshot here sets its objectSnapshot to this object, and setting
        // objectSnapshot adds it here.
        initEReference(getObjectSnapshot_ReferenceSnapshots(), this.getReferenceSnapshot(), this.getReferenceSnapshot_ObjectSnapshot(), "referenceSnapshots", null, 0, -1, ObjectSnapshot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // A single reference to any EObject. It is not a containment and it resolves proxies, so
        // the target may live in another resource.
        initEReference(getObjectSnapshot_SupplementedObject(), ecorePackage.getEObject(), null, "supplementedObject", null, 0, 1, ObjectSnapshot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(referenceSnapshotEClass, ReferenceSnapshot.class, "ReferenceSnapshot", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getReferenceSnapshot_ReferenceName(), ecorePackage.getEString(), "referenceName", null, 0, 1, ReferenceSnapshot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The container side of the pair: not composite, not proxy-resolving, and holding at most
        // one value.
        initEReference(getReferenceSnapshot_ObjectSnapshot(), this.getObjectSnapshot(), this.getObjectSnapshot_ReferenceSnapshots(), "objectSnapshot", null, 0, 1, ReferenceSnapshot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // An unbounded, non-containment list of any EObject with proxy resolution; IS_UNIQUE keeps
        // it free of duplicates.
        initEReference(getReferenceSnapshot_IdOrObjectList(), ecorePackage.getEObject(), null, "idOrObjectList", null, 0, -1, ReferenceSnapshot.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(objectIdentifierEClass, ObjectIdentifier.class, "ObjectIdentifier", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // IS_ID makes objectID the class's ID attribute, which EMF uses as the object's
        // identifier; featureNamespace below is an ordinary string.
        initEAttribute(getObjectIdentifier_ObjectID(), ecorePackage.getEString(), "objectID", null, 0, 1, ObjectIdentifier.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getObjectIdentifier_FeatureNamespace(), ecorePackage.getEString(), "featureNamespace", null, 0, 1, ObjectIdentifier.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Places the package in a resource named by its namespace URI, so references to these
        // classes from other models can be resolved.
        createResource("http://www.quadalin.com/ns/cameo/client/relocate/1.0");
    }

}
