package com.quadalin.ci.metamodel.snapshot.util;

import com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model. <!--
 * end-user-doc -->
 * @see com.quadalin.ci.metamodel.snapshot.SnapshotPackage
 * @generated
 */
public class SnapshotAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected static SnapshotPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * @generated
	 */
	public SnapshotAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = SnapshotPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if
	 * the object is either the model's package or is an instance object of the
	 * model. <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected SnapshotSwitch<Adapter> modelSwitch = new SnapshotSwitch<Adapter>() {
		@Override
		public Adapter caseSnapshotDescriptor(SnapshotDescriptor object) {
			return createSnapshotDescriptorAdapter();
		}
		@Override
		public Adapter caseSnapshotSharePointContainer(SnapshotSharePointContainer object) {
			return createSnapshotSharePointContainerAdapter();
		}
		@Override
		public Adapter caseSnapshotInfoContainer(SnapshotInfoContainer object) {
			return createSnapshotInfoContainerAdapter();
		}
		@Override
		public Adapter casePrivateDependenciesContainer(PrivateDependenciesContainer object) {
			return createPrivateDependenciesContainerAdapter();
		}
		@Override
		public Adapter caseResourcePrivateDependencies(ResourcePrivateDependencies object) {
			return createResourcePrivateDependenciesAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject) target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor <em>Snapshot Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor
	 * @generated
	 */
	public Adapter createSnapshotDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer <em>Snapshot Share Point Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer
	 * @generated
	 */
	public Adapter createSnapshotSharePointContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer <em>Snapshot Info Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer
	 * @generated
	 */
	public Adapter createSnapshotInfoContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer <em>Private Dependencies Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer
	 * @generated
	 */
	public Adapter createPrivateDependenciesContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies <em>Resource Private Dependencies</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies
	 * @generated
	 */
	public Adapter createResourcePrivateDependenciesAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //SnapshotAdapterFactory
