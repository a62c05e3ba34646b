package com.quadalin.ci.metamodel.local.snapshot.util;

import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides an adapter <code>createXXX</code>
 * method for each class of the model. <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage
 * @generated
 */
public class SnapshotAdapterFactory extends AdapterFactoryImpl
{
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static SnapshotPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SnapshotAdapterFactory()
	{
		if (modelPackage == null)
		{
			modelPackage = SnapshotPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object)
	{
		if (object == modelPackage)
		{
			return true;
		}
		if (object instanceof EObject)
		{
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected SnapshotSwitch<Adapter> modelSwitch = new SnapshotSwitch<Adapter>()
	{
		public Adapter caseSnapshotDescriptor(SnapshotDescriptor object)
		{
			return createSnapshotDescriptorAdapter();
		}

		public Adapter caseSnapshotSharePointContainer(SnapshotSharePointContainer object)
		{
			return createSnapshotSharePointContainerAdapter();
		}

		public Adapter caseSnapshotInfoContainer(SnapshotInfoContainer object)
		{
			return createSnapshotInfoContainerAdapter();
		}

		public Adapter casePrivateDependenciesContainer(PrivateDependenciesContainer object)
		{
			return createPrivateDependenciesContainerAdapter();
		}

		public Adapter caseResourcePrivateDependencies(ResourcePrivateDependencies object)
		{
			return createResourcePrivateDependenciesAdapter();
		}

		public Adapter defaultCase(EObject object)
		{
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param target
	 *        the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target)
	{
		return modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '{@link
	 * com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor <em>Snapshot Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor
	 * @generated
	 */
	public Adapter createSnapshotDescriptorAdapter()
	{
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link
	 * com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer <em>Snapshot Share Point Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer
	 * @generated
	 */
	public Adapter createSnapshotSharePointContainerAdapter()
	{
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link
	 * com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer <em>Snapshot Info Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer
	 * @generated
	 */
	public Adapter createSnapshotInfoContainerAdapter()
	{
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link
	 * com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer <em>Private Dependencies Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer
	 * @generated
	 */
	public Adapter createPrivateDependenciesContainerAdapter()
	{
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link
	 * com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies <em>Resource Private Dependencies</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies
	 * @generated
	 */
	public Adapter createResourcePrivateDependenciesAdapter()
	{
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
	public Adapter createEObjectAdapter()
	{
		return null;
	}

}
