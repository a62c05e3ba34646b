package com.quadalin.ci.metamodel.local.snapshot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Resource Private Dependencies</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getOriginalResourceURI <em>Original Resource URI</em>}</li>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getReferencedObjects <em>Referenced Objects</em>}</li>
 *   </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getResourcePrivateDependencies()
 * @model
 * @generated
 */
public interface ResourcePrivateDependencies extends EObject {
	/**
	 * Returns the value of the '<em><b>Original Resource URI</b></em>' attribute.
	 * @return the value of the '<em>Original Resource URI</em>' attribute.
	 * @see #setOriginalResourceURI(URI)
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getResourcePrivateDependencies_OriginalResourceURI()
	 * @model
	 * @generated
	 */
	URI getOriginalResourceURI();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies#getOriginalResourceURI <em>Original Resource URI</em>}' attribute.
	 * @param value the new value of the '<em>Original Resource URI</em>' attribute.
	 * @see #getOriginalResourceURI()
	 * @generated
	 */
	void setOriginalResourceURI(URI value);

	/**
	 * Returns the value of the '<em><b>Referenced Objects</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * @return the value of the '<em>Referenced Objects</em>' attribute list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getResourcePrivateDependencies_ReferencedObjects()
	 * @model
	 * @generated
	 */
	EList<String> getReferencedObjects();

} // ResourcePrivateDependencies
