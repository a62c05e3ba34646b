package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Private Dependencies Container</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.PrivateDependenciesContainerImpl#getReferencedResources <em>Referenced Resources</em>}</li>
 *   </ul>
 * </p>
 *
 * @generated
 */
public class PrivateDependenciesContainerImpl extends EObjectImpl implements PrivateDependenciesContainer {
	/**
	 * The cached value of the '{@link #getReferencedResources() <em>Referenced Resources</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReferencedResources()
	 * @generated
	 * @ordered
	 */
	protected EList<ResourcePrivateDependencies> referencedResources;

	protected PrivateDependenciesContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return SnapshotPackage.Literals.PRIVATE_DEPENDENCIES_CONTAINER;
	}

	public EList<ResourcePrivateDependencies> getReferencedResources() {
		if (referencedResources == null) {
			referencedResources = new EObjectContainmentEList<ResourcePrivateDependencies>(ResourcePrivateDependencies.class, this, SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES);
		}
		return referencedResources;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES:
				return ((InternalEList<?>)getReferencedResources()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES:
				return getReferencedResources();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES:
				getReferencedResources().clear();
				getReferencedResources().addAll((Collection<? extends ResourcePrivateDependencies>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES:
				getReferencedResources().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SnapshotPackage.PRIVATE_DEPENDENCIES_CONTAINER__REFERENCED_RESOURCES:
				return referencedResources != null && !referencedResources.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //PrivateDependenciesContainerImpl
