package com.quadalin.ci.metamodel.local.snapshot;

import com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory
 * @model kind="package"
 * @generated
 */
public interface SnapshotPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "snapshot";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://www.quadalin.com/ns/cameo/client/snapshot/1.0";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "snapshot";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	SnapshotPackage eINSTANCE = SnapshotPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl <em>Descriptor</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotDescriptor()
	 * @generated
	 */
	int SNAPSHOT_DESCRIPTOR = 0;

	/**
	 * The feature id for the '<em><b>Original Resource URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI = 0;

	/**
	 * The feature id for the '<em><b>Roots</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_DESCRIPTOR__ROOTS = 1;

	/**
	 * The feature id for the '<em><b>Share Point Objects</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS = 2;

	/**
	 * The feature id for the '<em><b>Share Point Containers</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS = 3;

	/**
	 * The number of structural features of the '<em>Descriptor</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_DESCRIPTOR_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotSharePointContainerImpl <em>Share Point Container</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotSharePointContainerImpl
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotSharePointContainer()
	 * @generated
	 */
	int SNAPSHOT_SHARE_POINT_CONTAINER = 1;

	/**
	 * The feature id for the '<em><b>Fragment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT = 0;

	/**
	 * The feature id for the '<em><b>Contained Share Points</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS = 1;

	/**
	 * The number of structural features of the '<em>Share Point Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_SHARE_POINT_CONTAINER_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotInfoContainerImpl <em>Info Container</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotInfoContainerImpl
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotInfoContainer()
	 * @generated
	 */
	int SNAPSHOT_INFO_CONTAINER = 2;

	/**
	 * The feature id for the '<em><b>Snaphot Descriptors</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS = 0;

	/**
	 * The number of structural features of the '<em>Info Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SNAPSHOT_INFO_CONTAINER_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.PrivateDependenciesContainerImpl <em>Private Dependencies Container</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.PrivateDependenciesContainerImpl
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getPrivateDependenciesContainer()
	 * @generated
	 */
	int PRIVATE_DEPENDENCIES_CONTAINER = 3;

	/**
	 * The feature id for the '<em><b>Referenced Resources</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES = 0;

	/**
	 * The number of structural features of the '<em>Private Dependencies Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PRIVATE_DEPENDENCIES_CONTAINER_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl <em>Resource Private Dependencies</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl
	 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getResourcePrivateDependencies()
	 * @generated
	 */
	int RESOURCE_PRIVATE_DEPENDENCIES = 4;

	/**
	 * The feature id for the '<em><b>Original Resource URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI = 0;

	/**
	 * The feature id for the '<em><b>Referenced Objects</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS = 1;

	/**
	 * The number of structural features of the '<em>Resource Private Dependencies</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RESOURCE_PRIVATE_DEPENDENCIES_FEATURE_COUNT = 2;

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor <em>Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Descriptor</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor
	 * @generated
	 */
	EClass getSnapshotDescriptor();

	/**
	 * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getOriginalResourceURI <em>Original Resource URI</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Original Resource URI</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getOriginalResourceURI()
	 * @see #getSnapshotDescriptor()
	 * @generated
	 */
	EAttribute getSnapshotDescriptor_OriginalResourceURI();

	/**
	 * Returns the meta object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getRoots <em>Roots</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Roots</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getRoots()
	 * @see #getSnapshotDescriptor()
	 * @generated
	 */
	EAttribute getSnapshotDescriptor_Roots();

	/**
	 * Returns the meta object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointObjects <em>Share Point Objects</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Share Point Objects</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointObjects()
	 * @see #getSnapshotDescriptor()
	 * @generated
	 */
	EAttribute getSnapshotDescriptor_SharePointObjects();

	/**
	 * Returns the meta object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointContainers <em>Share Point Containers</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Share Point Containers</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointContainers()
	 * @see #getSnapshotDescriptor()
	 * @generated
	 */
	EReference getSnapshotDescriptor_SharePointContainers();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer <em>Share Point Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Share Point Container</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer
	 * @generated
	 */
	EClass getSnapshotSharePointContainer();

	/**
	 * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment <em>Fragment</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Fragment</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment()
	 * @see #getSnapshotSharePointContainer()
	 * @generated
	 */
	EAttribute getSnapshotSharePointContainer_Fragment();

	/**
	 * Returns the meta object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getContainedSharePoints <em>Contained Share Points</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Contained Share Points</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getContainedSharePoints()
	 * @see #getSnapshotSharePointContainer()
	 * @generated
	 */
	EAttribute getSnapshotSharePointContainer_ContainedSharePoints();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer <em>Info Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Info Container</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer
	 * @generated
	 */
	EClass getSnapshotInfoContainer();

	/**
	 * Returns the meta object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer#getSnaphotDescriptors <em>Snaphot Descriptors</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Snaphot Descriptors</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer#getSnaphotDescriptors()
	 * @see #getSnapshotInfoContainer()
	 * @generated
	 */
	EReference getSnapshotInfoContainer_SnaphotDescriptors();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer <em>Private Dependencies Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Private Dependencies Container</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer
	 * @generated
	 */
	EClass getPrivateDependenciesContainer();

	/**
	 * Returns the meta object for the containment reference list '{@link com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer#getReferencedResources <em>Referenced Resources</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Referenced Resources</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer#getReferencedResources()
	 * @see #getPrivateDependenciesContainer()
	 * @generated
	 */
	EReference getPrivateDependenciesContainer_ReferencedResources();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies <em>Resource Private Dependencies</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Resource Private Dependencies</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies
	 * @generated
	 */
	EClass getResourcePrivateDependencies();

	/**
	 * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getOriginalResourceURI <em>Original Resource URI</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Original Resource URI</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getOriginalResourceURI()
	 * @see #getResourcePrivateDependencies()
	 * @generated
	 */
	EAttribute getResourcePrivateDependencies_OriginalResourceURI();

	/**
	 * Returns the meta object for the attribute list '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getReferencedObjects <em>Referenced Objects</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Referenced Objects</em>'.
	 * @see com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getReferencedObjects()
	 * @see #getResourcePrivateDependencies()
	 * @generated
	 */
	EAttribute getResourcePrivateDependencies_ReferencedObjects();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	SnapshotFactory getSnapshotFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl <em>Descriptor</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotDescriptor()
		 * @generated
		 */
		EClass SNAPSHOT_DESCRIPTOR = eINSTANCE.getSnapshotDescriptor();

		/**
		 * The meta object literal for the '<em><b>Original Resource URI</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI = eINSTANCE.getSnapshotDescriptor_OriginalResourceURI();

		/**
		 * The meta object literal for the '<em><b>Roots</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SNAPSHOT_DESCRIPTOR__ROOTS = eINSTANCE.getSnapshotDescriptor_Roots();

		/**
		 * The meta object literal for the '<em><b>Share Point Objects</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS = eINSTANCE.getSnapshotDescriptor_SharePointObjects();

		/**
		 * The meta object literal for the '<em><b>Share Point Containers</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS = eINSTANCE.getSnapshotDescriptor_SharePointContainers();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotSharePointContainerImpl <em>Share Point Container</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotSharePointContainerImpl
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotSharePointContainer()
		 * @generated
		 */
		EClass SNAPSHOT_SHARE_POINT_CONTAINER = eINSTANCE.getSnapshotSharePointContainer();

		/**
		 * The meta object literal for the '<em><b>Fragment</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT = eINSTANCE.getSnapshotSharePointContainer_Fragment();

		/**
		 * The meta object literal for the '<em><b>Contained Share Points</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS = eINSTANCE.getSnapshotSharePointContainer_ContainedSharePoints();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotInfoContainerImpl <em>Info Container</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotInfoContainerImpl
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getSnapshotInfoContainer()
		 * @generated
		 */
		EClass SNAPSHOT_INFO_CONTAINER = eINSTANCE.getSnapshotInfoContainer();

		/**
		 * The meta object literal for the '<em><b>Snaphot Descriptors</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS = eINSTANCE.getSnapshotInfoContainer_SnaphotDescriptors();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.PrivateDependenciesContainerImpl <em>Private Dependencies Container</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.PrivateDependenciesContainerImpl
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getPrivateDependenciesContainer()
		 * @generated
		 */
		EClass PRIVATE_DEPENDENCIES_CONTAINER = eINSTANCE.getPrivateDependenciesContainer();

		/**
		 * The meta object literal for the '<em><b>Referenced Resources</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES = eINSTANCE.getPrivateDependenciesContainer_ReferencedResources();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl <em>Resource Private Dependencies</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl
		 * @see com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotPackageImpl#getResourcePrivateDependencies()
		 * @generated
		 */
		EClass RESOURCE_PRIVATE_DEPENDENCIES = eINSTANCE.getResourcePrivateDependencies();

		/**
		 * The meta object literal for the '<em><b>Original Resource URI</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI = eINSTANCE.getResourcePrivateDependencies_OriginalResourceURI();

		/**
		 * The meta object literal for the '<em><b>Referenced Objects</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS = eINSTANCE.getResourcePrivateDependencies_ReferencedObjects();

	}

} //SnapshotPackage
