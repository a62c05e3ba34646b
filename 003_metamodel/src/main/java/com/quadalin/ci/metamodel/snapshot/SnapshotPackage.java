/*
 * Declares the snapshot metamodel as constants and accessors: name, prefix and namespace URI,
 * classifier IDs 0 to 4, per-class feature IDs with feature counts, a getter for each class and
 * feature, and a nested Literals interface. eINSTANCE comes from SnapshotPackageImpl.init() when
 * this interface is first initialized, and every Literals constant is read from it. Feature IDs
 * restart at 0 in each class, and each count is one past the highest ID, so
 * SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS = 3 is the last of four.
 */
package com.quadalin.ci.metamodel.snapshot;

import com.quadalin.ci.metamodel.snapshot.impl.SnapshotPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface SnapshotPackage extends EPackage {

    public static final String eNAME = "snapshot"; //$NON-NLS-1$

    public static final String eNS_URI = "http://www.quadalin.com/ns/cameo/client/snapshot/1.0"; //$NON-NLS-1$

    public static final String eNS_PREFIX = "snapshot"; //$NON-NLS-1$

    /**
     * The first read of eINSTANCE, directly or through Literals, runs SnapshotPackageImpl.init().
     */
    public static final SnapshotPackage eINSTANCE = SnapshotPackageImpl.init();

    /**
     * Classifier IDs number the five classes 0 to 4 in the same order as the factory's create
     * methods. Int constants like these are compile-time constants, so reading them does not
     * trigger eINSTANCE.
     */
    public static final int SNAPSHOT_DESCRIPTOR = 0;

    public static final int SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI = 0;

    public static final int SNAPSHOT_DESCRIPTOR__ROOTS = 1;

    public static final int SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS = 2;

    public static final int SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS = 3;

    public static final int SNAPSHOT_DESCRIPTOR_FEATURE_COUNT = 4;

    public static final int SNAPSHOT_SHARE_POINT_CONTAINER = 1;

    public static final int SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT = 0;

    public static final int SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS = 1;

    /**
     * Two features, fragment at 0 and containedSharePoints at 1, so the count is 2.
     */
    public static final int SNAPSHOT_SHARE_POINT_CONTAINER_FEATURE_COUNT = 2;

    public static final int SNAPSHOT_INFO_CONTAINER = 2;

    public static final int SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS = 0;

    public static final int SNAPSHOT_INFO_CONTAINER_FEATURE_COUNT = 1;

    public static final int PRIVATE_DEPENDENCIES_CONTAINER = 3;

    public static final int PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES = 0;

    public static final int PRIVATE_DEPENDENCIES_CONTAINER_FEATURE_COUNT = 1;

    public static final int RESOURCE_PRIVATE_DEPENDENCIES = 4;

    public static final int RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI = 0;

    public static final int RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS = 1;

    /**
     * Two features: originalResourceURI at 0 and referencedObjects at 1.
     */
    public static final int RESOURCE_PRIVATE_DEPENDENCIES_FEATURE_COUNT = 2;

    public EClass getSnapshotDescriptor();

    /**
     * Roots and share-point objects are typed as attributes, while sharePointContainers is a
     * reference. SnapshotDescriptor exposes the first two as lists of String.
     */
    public EAttribute getSnapshotDescriptor_OriginalResourceURI();

    public EAttribute getSnapshotDescriptor_Roots();

    public EAttribute getSnapshotDescriptor_SharePointObjects();

    public EReference getSnapshotDescriptor_SharePointContainers();

    public EClass getSnapshotSharePointContainer();

    public EAttribute getSnapshotSharePointContainer_Fragment();

    public EAttribute getSnapshotSharePointContainer_ContainedSharePoints();

    public EClass getSnapshotInfoContainer();

    public EReference getSnapshotInfoContainer_SnaphotDescriptors();

    public EClass getPrivateDependenciesContainer();

    public EReference getPrivateDependenciesContainer_ReferencedResources();

    public EClass getResourcePrivateDependencies();

    /**
     * SnapshotDescriptor and ResourcePrivateDependencies each declare their own
     * originalResourceURI attribute, with separate getters and IDs.
     */
    public EAttribute getResourcePrivateDependencies_OriginalResourceURI();

    public EAttribute getResourcePrivateDependencies_ReferencedObjects();

    public SnapshotFactory getSnapshotFactory();

    /**
     * Each constant here is assigned once, when Literals is first used, by calling the matching
     * getter on eINSTANCE, so it is the same object the package returns.
     */
    public interface Literals {

        public static final EClass SNAPSHOT_DESCRIPTOR = eINSTANCE.getSnapshotDescriptor();

        public static final EAttribute SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI = eINSTANCE.getSnapshotDescriptor_OriginalResourceURI();

        public static final EAttribute SNAPSHOT_DESCRIPTOR__ROOTS = eINSTANCE.getSnapshotDescriptor_Roots();

        public static final EAttribute SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS = eINSTANCE.getSnapshotDescriptor_SharePointObjects();

        public static final EReference SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS = eINSTANCE.getSnapshotDescriptor_SharePointContainers();

        public static final EClass SNAPSHOT_SHARE_POINT_CONTAINER = eINSTANCE.getSnapshotSharePointContainer();

        public static final EAttribute SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT = eINSTANCE.getSnapshotSharePointContainer_Fragment();

        public static final EAttribute SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS = eINSTANCE.getSnapshotSharePointContainer_ContainedSharePoints();

        public static final EClass SNAPSHOT_INFO_CONTAINER = eINSTANCE.getSnapshotInfoContainer();

        public static final EReference SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS = eINSTANCE.getSnapshotInfoContainer_SnaphotDescriptors();

        public static final EClass PRIVATE_DEPENDENCIES_CONTAINER = eINSTANCE.getPrivateDependenciesContainer();

        public static final EReference PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES = eINSTANCE.getPrivateDependenciesContainer_ReferencedResources();

        public static final EClass RESOURCE_PRIVATE_DEPENDENCIES = eINSTANCE.getResourcePrivateDependencies();

        public static final EAttribute RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI = eINSTANCE.getResourcePrivateDependencies_OriginalResourceURI();

        public static final EAttribute RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS = eINSTANCE.getResourcePrivateDependencies_ReferencedObjects();

    }

}
