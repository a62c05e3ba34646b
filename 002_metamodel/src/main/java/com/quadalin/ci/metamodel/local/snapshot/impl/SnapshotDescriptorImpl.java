package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Descriptor</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl#getOriginalResourceURI <em>Original Resource URI</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl#getRoots <em>Roots</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl#getSharePointObjects <em>Share Point Objects</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.SnapshotDescriptorImpl#getSharePointContainers <em>Share Point Containers</em>}</li>
 *   </ul>
 * </p>
 *
 * @generated
 */
public class SnapshotDescriptorImpl extends EObjectImpl implements SnapshotDescriptor {
	/**
	 * The default value of the '{@link #getOriginalResourceURI() <em>Original Resource URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOriginalResourceURI()
	 * @generated
	 * @ordered
	 */
	protected static final URI ORIGINAL_RESOURCE_URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOriginalResourceURI() <em>Original Resource URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOriginalResourceURI()
	 * @generated
	 * @ordered
	 */
	protected URI originalResourceURI = ORIGINAL_RESOURCE_URI_EDEFAULT;

	/**
	 * The cached value of the '{@link #getRoots() <em>Roots</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRoots()
	 * @generated
	 * @ordered
	 */
	protected EList<String> roots;

	/**
	 * The cached value of the '{@link #getSharePointObjects() <em>Share Point Objects</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSharePointObjects()
	 * @generated
	 * @ordered
	 */
	protected EList<String> sharePointObjects;

	/**
	 * The cached value of the '{@link #getSharePointContainers() <em>Share Point Containers</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSharePointContainers()
	 * @generated
	 * @ordered
	 */
	protected EList<SnapshotSharePointContainer> sharePointContainers;

	protected SnapshotDescriptorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return SnapshotPackage.Literals.SNAPSHOT_DESCRIPTOR;
	}

	public URI getOriginalResourceURI() {
		return originalResourceURI;
	}

	public void setOriginalResourceURI(URI newOriginalResourceURI) {
		URI oldOriginalResourceURI = originalResourceURI;
		originalResourceURI = newOriginalResourceURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SnapshotPackage.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI, oldOriginalResourceURI, originalResourceURI));
	}

	public EList<String> getRoots() {
		if (roots == null) {
			roots = new EDataTypeUniqueEList<String>(String.class, this, SnapshotPackage.SNAPSHOT_DESCRIPTOR__ROOTS);
		}
		return roots;
	}

	public EList<String> getSharePointObjects() {
		if (sharePointObjects == null) {
			sharePointObjects = new EDataTypeUniqueEList<String>(String.class, this, SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS);
		}
		return sharePointObjects;
	}

	public EList<SnapshotSharePointContainer> getSharePointContainers() {
		if (sharePointContainers == null) {
			sharePointContainers = new EObjectContainmentEList<SnapshotSharePointContainer>(SnapshotSharePointContainer.class, this, SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS);
		}
		return sharePointContainers;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS:
				return ((InternalEList<?>)getSharePointContainers()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI:
				return getOriginalResourceURI();
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ROOTS:
				return getRoots();
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS:
				return getSharePointObjects();
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS:
				return getSharePointContainers();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI:
				setOriginalResourceURI((URI)newValue);
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ROOTS:
				getRoots().clear();
				getRoots().addAll((Collection<? extends String>)newValue);
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS:
				getSharePointObjects().clear();
				getSharePointObjects().addAll((Collection<? extends String>)newValue);
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS:
				getSharePointContainers().clear();
				getSharePointContainers().addAll((Collection<? extends SnapshotSharePointContainer>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI:
				setOriginalResourceURI(ORIGINAL_RESOURCE_URI_EDEFAULT);
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ROOTS:
				getRoots().clear();
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS:
				getSharePointObjects().clear();
				return;
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS:
				getSharePointContainers().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ORIGINAL_RESOURCE_URI:
				return ORIGINAL_RESOURCE_URI_EDEFAULT == null ? originalResourceURI != null : !ORIGINAL_RESOURCE_URI_EDEFAULT.equals(originalResourceURI);
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__ROOTS:
				return roots != null && !roots.isEmpty();
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_OBJECTS:
				return sharePointObjects != null && !sharePointObjects.isEmpty();
			case SnapshotPackage.SNAPSHOT_DESCRIPTOR__SHARE_POINT_CONTAINERS:
				return sharePointContainers != null && !sharePointContainers.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (originalResourceURI: ");
		result.append(originalResourceURI);
		result.append(", roots: ");
		result.append(roots);
		result.append(", sharePointObjects: ");
		result.append(sharePointObjects);
		result.append(')');
		return result.toString();
	}

} //SnapshotDescriptorImpl
