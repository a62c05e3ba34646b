package com.quadalin.ci.metamodel.local.snapshot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Info Container</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer#getSnaphotDescriptors <em>Snaphot Descriptors</em>}</li>
 *   </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotInfoContainer()
 * @model
 * @generated
 */
public interface SnapshotInfoContainer extends EObject {
	/**
	 * Returns the value of the '<em><b>Snaphot Descriptors</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor}.
	 * @return the value of the '<em>Snaphot Descriptors</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getSnapshotInfoContainer_SnaphotDescriptors()
	 * @model containment="true"
	 * @generated
	 */
	EList<SnapshotDescriptor> getSnaphotDescriptors();

} // SnapshotInfoContainer
