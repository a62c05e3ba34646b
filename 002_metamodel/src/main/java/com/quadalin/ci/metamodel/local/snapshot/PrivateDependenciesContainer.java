package com.quadalin.ci.metamodel.local.snapshot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Private Dependencies Container</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 *   <ul>
 *     <li>{@link com.quadalin.ci.metamodel.local.snapshot.PrivateDependenciesContainer#getReferencedResources <em>Referenced Resources</em>}</li>
 *   </ul>
 * </p>
 *
 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getPrivateDependenciesContainer()
 * @model
 * @generated
 */
public interface PrivateDependenciesContainer extends EObject {
	/**
	 * Returns the value of the '<em><b>Referenced Resources</b></em>' containment reference list.
	 * The list contents are of type {@link com.quadalin.ci.metamodel.local.snapshot.ResourcePrivateDependencies}.
	 * @return the value of the '<em>Referenced Resources</em>' containment reference list.
	 * @see com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage#getPrivateDependenciesContainer_ReferencedResources()
	 * @model containment="true"
	 * @generated
	 */
	EList<ResourcePrivateDependencies> getReferencedResources();

} // PrivateDependenciesContainer
