package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Resource Private Dependencies</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl#getOriginalResourceURI <em>Original Resource URI</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.impl.ResourcePrivateDependenciesImpl#getReferencedObjects <em>Referenced Objects</em>}</li>
 *   </ul>
 * </p>
 *
 * @generated
 */
public class ResourcePrivateDependenciesImpl extends EObjectImpl implements ResourcePrivateDependencies {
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
	 * The cached value of the '{@link #getReferencedObjects() <em>Referenced Objects</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReferencedObjects()
	 * @generated
	 * @ordered
	 */
	protected EList<String> referencedObjects;

	protected ResourcePrivateDependenciesImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return SnapshotPackage.Literals.RESOURCE_PRIVATE_DEPENDENCIES;
	}

	public URI getOriginalResourceURI() {
		return originalResourceURI;
	}

	public void setOriginalResourceURI(URI newOriginalResourceURI) {
		URI oldOriginalResourceURI = originalResourceURI;
		originalResourceURI = newOriginalResourceURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI, oldOriginalResourceURI, originalResourceURI));
	}

	public EList<String> getReferencedObjects() {
		if (referencedObjects == null) {
			referencedObjects = new EDataTypeUniqueEList<String>(String.class, this, SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS);
		}
		return referencedObjects;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI:
				return getOriginalResourceURI();
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS:
				return getReferencedObjects();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI:
				setOriginalResourceURI((URI)newValue);
				return;
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS:
				getReferencedObjects().clear();
				getReferencedObjects().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI:
				setOriginalResourceURI(ORIGINAL_RESOURCE_URI_EDEFAULT);
				return;
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS:
				getReferencedObjects().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__ORIGINAL_RESOURCE_URI:
				return ORIGINAL_RESOURCE_URI_EDEFAULT == null ? originalResourceURI != null : !ORIGINAL_RESOURCE_URI_EDEFAULT.equals(originalResourceURI);
			case SnapshotPackage.RESOURCE_PRIVATE_DEPENDENCIES__REFERENCED_OBJECTS:
				return referencedObjects != null && !referencedObjects.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (originalResourceURI: ");
		result.append(originalResourceURI);
		result.append(", referencedObjects: ");
		result.append(referencedObjects);
		result.append(')');
		return result.toString();
	}

} //ResourcePrivateDependenciesImpl
