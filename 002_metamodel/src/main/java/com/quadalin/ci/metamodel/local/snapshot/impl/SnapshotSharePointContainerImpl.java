package com.quadalin.ci.metamodel.local.snapshot.impl;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * An implementation of the model object '<em><b>Snapshot Share Point Container</b></em>'.
 */
public class SnapshotSharePointContainerImpl extends EObjectImpl implements SnapshotSharePointContainer {
  /**
   * The default value of the '{@link #getFragment() <em>Fragment</em>}' attribute.
   */
  protected static final String FRAGMENT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getFragment() <em>Fragment</em>}' attribute.
   */
  protected String fragment = FRAGMENT_EDEFAULT;

  /**
   * The cached value of the '{@link #getContainedSharePoints() <em>Contained Share Points</em>}' attribute list.
   */
  protected EList<URI> containedSharePoints;

  /**
   * Creates an instance of the model object.
   */
  protected SnapshotSharePointContainerImpl() {
  }

  /**
   * Returns the static EClass.
   */
  @Override
  protected EClass eStaticClass() {
    return SnapshotPackage.Literals.SNAPSHOT_SHARE_POINT_CONTAINER;
  }

  /**
   * Returns the value of the '<em><b>Fragment</b></em>' attribute.
   */
  @Override
  public String getFragment() {
    return fragment;
  }

  /**
   * Sets the value of the '{@link com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer#getFragment <em>Fragment</em>}' attribute.
   */
  @Override
  public void setFragment(String newFragment) {
    String oldFragment = fragment;
    // The field is assigned first; the notification is built only when adapters are listening and
    // is sent even if the value did not change.
    fragment = newFragment;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT, oldFragment, fragment));
  }

  /**
   * Returns the value of the '<em><b>Contained Share Points</b></em>' attribute list.
   */
  @Override
  public EList<URI> getContainedSharePoints() {
    if (containedSharePoints == null) {
      // Bound to feature ID 1; the unique list keeps each URI at most once, matching IS_UNIQUE in
      // the package.
      containedSharePoints = new EDataTypeUniqueEList<URI>(URI.class, this, SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS);
    }
    return containedSharePoints;
  }

  /**
   * Returns the value of the feature with the given ID.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
        return getFragment();
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
        return getContainedSharePoints();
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
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
        // A value that is not a String throws ClassCastException.
        setFragment((String)newValue);
        return;
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
        // Setting replaces the whole list rather than adding to it.
        getContainedSharePoints().clear();
        getContainedSharePoints().addAll((Collection<? extends URI>)newValue);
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
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
        // Unsetting goes through setFragment, so listeners are notified of the change back to the
        // null default.
        setFragment(FRAGMENT_EDEFAULT);
        return;
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
        getContainedSharePoints().clear();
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
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
        // With a null default, any non-null fragment counts as set.
        return FRAGMENT_EDEFAULT == null ? fragment != null : !FRAGMENT_EDEFAULT.equals(fragment);
      case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
        // Reads the field directly so checking never creates the list; an empty list counts as
        // unset.
        return containedSharePoints != null && !containedSharePoints.isEmpty();
      default:
        return super.eIsSet(featureID);
    }
  }

  /**
   * Records the values of the attributes in a string.
   */
  @Override
  public String toString() {
    // A proxy prints only the base form, without attribute values.
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (fragment: ");
    result.append(fragment);
    result.append(", containedSharePoints: ");
    // A list that was never accessed prints as null rather than as an empty list.
    result.append(containedSharePoints);
    result.append(')');
    return result.toString();
  }
}
