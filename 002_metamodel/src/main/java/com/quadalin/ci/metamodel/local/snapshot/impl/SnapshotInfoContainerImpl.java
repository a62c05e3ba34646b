package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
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
 * An implementation of the model object '<em><b>Snapshot Info Container</b></em>'.
 */
public class SnapshotInfoContainerImpl extends EObjectImpl implements SnapshotInfoContainer {
  /**
   * The cached value of the '{@link #getSnaphotDescriptors() <em>Snaphot Descriptors</em>}' containment reference list.
   */
  protected EList<SnapshotDescriptor> snaphotDescriptors;

  /**
   * Creates an instance of the model object.
   */
  protected SnapshotInfoContainerImpl() {
  }

  /**
   * Returns the static EClass.
   */
  @Override
  protected EClass eStaticClass() {
    return SnapshotPackage.Literals.SNAPSHOT_INFO_CONTAINER;
  }

  /**
   * Returns the value of the '<em><b>Snaphot Descriptors</b></em>' containment reference list.
   */
  @SuppressWarnings("unchecked") @Override
  public EList<SnapshotDescriptor> getSnaphotDescriptors() {
    if (snaphotDescriptors == null) {
      // The list is created on first access and bound to feature ID 0, which must match the index
      // of snaphotDescriptors in SnapshotPackageImpl. Being a containment list, adding a
      // descriptor takes it out of its previous container.
      snaphotDescriptors = new EObjectContainmentEList<SnapshotDescriptor>(SnapshotDescriptor.class, this, SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS);
    }
    return snaphotDescriptors;
  }

  /**
   * Removes the given object from the feature with the given ID.
   */
  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS:
        // Runs when a contained descriptor is moved to another container; basicRemove drops it
        // here without sending the inverse removal back again.
        return ((InternalEList<?>)getSnaphotDescriptors()).basicRemove(otherEnd, msgs);
      default:
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }
  }

  /**
   * Returns the value of the feature with the given ID.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS:
        return getSnaphotDescriptors();
      default:
        return super.eGet(featureID, resolve, coreType);
    }
  }

  /**
   * Sets the value of the feature with the given ID.
   */
  @SuppressWarnings("unchecked") @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS:
        // Setting replaces the whole list rather than merging into it, so clear comes first. A
        // null value throws from addAll after the list has already been cleared.
        getSnaphotDescriptors().clear();
        getSnaphotDescriptors().addAll((Collection<? extends SnapshotDescriptor>)newValue);
        return;
      default:
        super.eSet(featureID, newValue);
        return;
    }
  }

  /**
   * Unsets the feature with the given ID.
   */
  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS:
        getSnaphotDescriptors().clear();
        return;
      default:
        super.eUnset(featureID);
        return;
    }
  }

  /**
   * Returns whether the feature with the given ID is set.
   */
  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_INFO_CONTAINER__SNAPHOT_DESCRIPTORS:
        // Reads the field, not the getter, so checking never creates the list; an empty list
        // counts as unset.
        return snaphotDescriptors != null && !snaphotDescriptors.isEmpty();
      default:
        return super.eIsSet(featureID);
    }
  }

} // SnapshotInfoContainerImpl
