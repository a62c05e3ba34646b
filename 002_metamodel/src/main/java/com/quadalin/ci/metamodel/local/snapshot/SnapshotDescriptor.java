package com.quadalin.ci.metamodel.local.snapshot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Descriptor</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getOriginalResourceURI <em>Original Resource URI</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getRoots <em>Roots</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointObjects <em>Share Point Objects</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getSharePointContainers <em>Share Point Containers</em>}</li>
 *   </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotDescriptor()
 * @model
 * @generated
 */
public interface SnapshotDescriptor extends EObject {
	/**
	 * Returns the value of the '<em><b>Original Resource URI</b></em>' attribute.
	 * @return the value of the '<em>Original Resource URI</em>' attribute.
	 * @see #setOriginalResourceURI(URI)
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotDescriptor_OriginalResourceURI()
	 * @model
	 * @generated
	 */
	URI getOriginalResourceURI();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor#getOriginalResourceURI <em>Original Resource URI</em>}' attribute.
	 * @param value the new value of the '<em>Original Resource URI</em>' attribute.
	 * @see #getOriginalResourceURI()
	 * @generated
	 */
	void setOriginalResourceURI(URI value);

	/**
	 * Returns the value of the '<em><b>Roots</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * @return the value of the '<em>Roots</em>' attribute list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotDescriptor_Roots()
	 * @model
	 * @generated
	 */
	EList<String> getRoots();

	/**
	 * Returns the value of the '<em><b>Share Point Objects</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * @return the value of the '<em>Share Point Objects</em>' attribute list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotDescriptor_SharePointObjects()
	 * @model
	 * @generated
	 */
	EList<String> getSharePointObjects();

	/**
	 * Returns the value of the '<em><b>Share Point Containers</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer}.
	 * @return the value of the '<em>Share Point Containers</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotDescriptor_SharePointContainers()
	 * @model containment="true"
	 * @generated
	 */
	EList<SnapshotSharePointContainer> getSharePointContainers();

} // SnapshotDescriptor
