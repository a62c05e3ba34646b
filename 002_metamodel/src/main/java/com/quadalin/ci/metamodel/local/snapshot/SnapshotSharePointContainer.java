package com.quadalin.ci.metamodel.local.snapshot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Share Point Container</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment <em>Fragment</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getContainedSharePoints <em>Contained Share Points</em>}</li>
 *   </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotSharePointContainer()
 * @model
 * @generated
 */
public interface SnapshotSharePointContainer extends EObject {
	/**
	 * Returns the value of the '<em><b>Fragment</b></em>' attribute.
	 * @return the value of the '<em>Fragment</em>' attribute.
	 * @see #setFragment(String)
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotSharePointContainer_Fragment()
	 * @model
	 * @generated
	 */
	String getFragment();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment <em>Fragment</em>}' attribute.
	 * @param value the new value of the '<em>Fragment</em>' attribute.
	 * @see #getFragment()
	 * @generated
	 */
	void setFragment(String value);

	/**
	 * Returns the value of the '<em><b>Contained Share Points</b></em>' attribute list.
	 * The list contents are of type {@link org.eclipse.emf.common.util.URI}.
	 * @return the value of the '<em>Contained Share Points</em>' attribute list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotSharePointContainer_ContainedSharePoints()
	 * @model
	 * @generated
	 */
	EList<URI> getContainedSharePoints();

} // SnapshotSharePointContainer
