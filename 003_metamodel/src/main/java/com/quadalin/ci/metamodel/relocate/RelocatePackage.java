/*
 * Describes the relocate metamodel to EMF: its name, namespace URI and prefix, integer IDs for its
 * four classes and their features, and accessors for the matching EClass, EAttribute and
 * EReference objects. eINSTANCE is built by RelocatePackageImpl.init when the interface loads, and
 * the nested Literals constants read from it. The Impl classes reach their features through
 * Literals, and RelocateFactoryImpl.create switches on the class IDs declared here.
 */
package com.quadalin.ci.metamodel.relocate;

import com.quadalin.ci.metamodel.relocate.impl.RelocatePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface RelocatePackage extends EPackage
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    String eNAME = "relocate";

    /**
     * RelocateFactoryImpl.init looks its factory up in the EMF package registry by this same URI
     * written as a separate string literal, so the two must be changed together.
     */
    String eNS_URI = "http://www.quadalin.com/ns/cameo/client/relocate/1.0";

    String eNS_PREFIX = "relocate";

    RelocatePackage eINSTANCE =
        RelocatePackageImpl.init();

    /**
     * Class IDs run 0 to 3 and are compared against EClass.getClassifierID in
     * RelocateFactoryImpl.create; renumbering one breaks creation of that class.
     */
    int UNRESOLVED_PROJECT_USAGE = 0;

    /**
     * The IDs up to 12 name features UnresolvedProjectUsage does not declare itself, so they come
     * through ProjectUsage; its own three features take IDs 19, 20 and 21.
     */
    int UNRESOLVED_PROJECT_USAGE__USED_PROJECT_URI = 0;

    int UNRESOLVED_PROJECT_USAGE__RESHARED = 1;

    int UNRESOLVED_PROJECT_USAGE__USED_PROJECT = 2;

    int UNRESOLVED_PROJECT_USAGE__READONLY = 3;

    int UNRESOLVED_PROJECT_USAGE__PROJECT = 4;

    int UNRESOLVED_PROJECT_USAGE__RESOLVED_PROJECT_URI = 6;

    int UNRESOLVED_PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE = 7;

    int UNRESOLVED_PROJECT_USAGE__VERSION = 8;

    int UNRESOLVED_PROJECT_USAGE__STICKY = 9;

    int UNRESOLVED_PROJECT_USAGE__MOUNT_POINTS = 10;

    int UNRESOLVED_PROJECT_USAGE__LOADED_AUTOMATICALLY = 11;

    int UNRESOLVED_PROJECT_USAGE__PROPERTIES = 12;

    int UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_NAME = 19;

    int UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_ID = 20;

    int UNRESOLVED_PROJECT_USAGE__UNRESOLVED_OBJECTS = 21;

    /**
     * 22 is one past the highest feature ID, 21, so the count covers inherited and own features
     * alike.
     */
    int UNRESOLVED_PROJECT_USAGE_FEATURE_COUNT = 22;

    int OBJECT_SNAPSHOT = 1;

    int OBJECT_SNAPSHOT__REFERENCE_SNAPSHOTS = 0;

    int OBJECT_SNAPSHOT__SUPPLEMENTED_OBJECT = 1;

    /**
     * Each count is one past the highest feature ID of its class: 2 here, 3 for ReferenceSnapshot
     * and 2 for ObjectIdentifier.
     */
    int OBJECT_SNAPSHOT_FEATURE_COUNT = 2;

    int REFERENCE_SNAPSHOT = 2;

    int REFERENCE_SNAPSHOT__REFERENCE_NAME = 0;

    int REFERENCE_SNAPSHOT__OBJECT_SNAPSHOT = 1;

    int REFERENCE_SNAPSHOT__ID_OR_OBJECT_LIST = 2;

    int REFERENCE_SNAPSHOT_FEATURE_COUNT = 3;

    int OBJECT_IDENTIFIER = 3;

    int OBJECT_IDENTIFIER__OBJECT_ID = 0;

    int OBJECT_IDENTIFIER__FEATURE_NAMESPACE = 1;

    int OBJECT_IDENTIFIER_FEATURE_COUNT = 2;

    EClass getUnresolvedProjectUsage();

    EAttribute getUnresolvedProjectUsage_UnresolvedProjectName();

    EAttribute getUnresolvedProjectUsage_UnresolvedProjectID();

    EReference getUnresolvedProjectUsage_UnresolvedObjects();

    EClass getObjectSnapshot();

    EReference getObjectSnapshot_ReferenceSnapshots();

    EReference getObjectSnapshot_SupplementedObject();

    EClass getReferenceSnapshot();

    EAttribute getReferenceSnapshot_ReferenceName();

    EReference getReferenceSnapshot_ObjectSnapshot();

    EReference getReferenceSnapshot_IdOrObjectList();

    EClass getObjectIdentifier();

    EAttribute getObjectIdentifier_ObjectID();

    EAttribute getObjectIdentifier_FeatureNamespace();

    RelocateFactory getRelocateFactory();

    /**
     * Fields are set the first time Literals itself is touched, by calling into the already built
     * eINSTANCE; each holds the object the matching getter above returns.
     */
    interface Literals
    {
        EClass UNRESOLVED_PROJECT_USAGE = RelocatePackage.eINSTANCE.getUnresolvedProjectUsage();

        EAttribute UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_NAME = RelocatePackage.eINSTANCE.getUnresolvedProjectUsage_UnresolvedProjectName();

        EAttribute UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_ID = RelocatePackage.eINSTANCE.getUnresolvedProjectUsage_UnresolvedProjectID();

        EReference UNRESOLVED_PROJECT_USAGE__UNRESOLVED_OBJECTS = RelocatePackage.eINSTANCE.getUnresolvedProjectUsage_UnresolvedObjects();

        EClass OBJECT_SNAPSHOT = RelocatePackage.eINSTANCE.getObjectSnapshot();

        EReference OBJECT_SNAPSHOT__REFERENCE_SNAPSHOTS = RelocatePackage.eINSTANCE.getObjectSnapshot_ReferenceSnapshots();

        EReference OBJECT_SNAPSHOT__SUPPLEMENTED_OBJECT = RelocatePackage.eINSTANCE.getObjectSnapshot_SupplementedObject();

        EClass REFERENCE_SNAPSHOT = RelocatePackage.eINSTANCE.getReferenceSnapshot();

        EAttribute REFERENCE_SNAPSHOT__REFERENCE_NAME = RelocatePackage.eINSTANCE.getReferenceSnapshot_ReferenceName();

        EReference REFERENCE_SNAPSHOT__OBJECT_SNAPSHOT = RelocatePackage.eINSTANCE.getReferenceSnapshot_ObjectSnapshot();

        EReference REFERENCE_SNAPSHOT__ID_OR_OBJECT_LIST = RelocatePackage.eINSTANCE.getReferenceSnapshot_IdOrObjectList();

        EClass OBJECT_IDENTIFIER = RelocatePackage.eINSTANCE.getObjectIdentifier();

        EAttribute OBJECT_IDENTIFIER__OBJECT_ID = RelocatePackage.eINSTANCE.getObjectIdentifier_ObjectID();

        EAttribute OBJECT_IDENTIFIER__FEATURE_NAMESPACE = RelocatePackage.eINSTANCE.getObjectIdentifier_FeatureNamespace();

    } // Literals

} // RelocatePackage
