/*
 * EMF model object for one share-point container in a snapshot, holding a string fragment and a
 * unique list of URIs. The typed accessors hold the data, and the reflective eGet, eSet, eUnset
 * and eIsSet methods route by feature ID to them, passing any other ID to the CDOObjectImplExt
 * superclass. Setting the fragment notifies listeners, and the URI list is created on first
 * access.
 */
package com.quadalin.ci.metamodel.snapshot.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.snapshot.SnapshotPackage;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public class SnapshotSharePointContainerImpl extends CDOObjectImplExt implements SnapshotSharePointContainer
{

	/**
	 * The null default is what eUnset restores and what eIsSet compares against.
	 */
	protected static final String FRAGMENT_EDEFAULT = null;
	protected String fragment = FRAGMENT_EDEFAULT;
	/**
	 * Null until getContainedSharePoints first creates it.
	 */
	protected EList<URI> containedSharePoints;
	
	protected SnapshotSharePointContainerImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
		// Ties instances to the package's SnapshotSharePointContainer EClass for reflective
		// access.
		return SnapshotPackage.Literals.SNAPSHOT_SHARE_POINT_CONTAINER;
	}

	@Override
	public String getFragment()
	{
		return fragment;
	}

	@Override
	public void setFragment(String newFragment)
	{
		String oldFragment = fragment;
		fragment = newFragment;
		if (eNotificationRequired())
			{
				// Listeners get the fragment's feature ID with both the old and the new value;
				// nothing is sent when no adapter needs it.
				eNotify(new ENotificationImpl(this, Notification.SET, SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT, oldFragment, fragment));
			}
	}

	@Override
	public EList<URI> getContainedSharePoints()
	{
		if (containedSharePoints == null)
			{
				// The unique list ignores duplicates, so adding the same URI twice leaves one
				// entry, and owner plus feature ID let it notify listeners of changes.
				containedSharePoints = new EDataTypeUniqueEList<URI>(URI.class, this, SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS);
			}
		return containedSharePoints;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
			{
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
					{
						return getFragment();
					}
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
					{
						return getContainedSharePoints();
					}
			}
		// Feature IDs not handled here, such as inherited ones, go to the superclass.
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("all")
	@Override
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
			{
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
					{
						setFragment((String)newValue);
						return;
					}
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
					{
						// Replaces the whole list; newValue must be a Collection of URI or the
						// cast fails, and duplicates in it are dropped by the unique list.
						getContainedSharePoints().clear();
						getContainedSharePoints().addAll((Collection<? extends URI>)newValue);
						return;
					}
			}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID)
	{
		switch (featureID)
			{
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
					{
						// Resets through the setter so listeners see the change back to null.
						setFragment(FRAGMENT_EDEFAULT);
						return;
					}
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
					{
						getContainedSharePoints().clear();
						return;
					}
			}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
			{
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__FRAGMENT:
					{
						// With a null default this reduces to fragment != null, so an empty string
						// still counts as set.
						return FRAGMENT_EDEFAULT == null ? fragment != null : !FRAGMENT_EDEFAULT.equals(fragment);
					}
				case SnapshotPackage.SNAPSHOT_SHARE_POINT_CONTAINER__CONTAINED_SHARE_POINTS:
					{
						// A list never created or since cleared both read as unset.
						return containedSharePoints != null && !containedSharePoints.isEmpty();
					}
			}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString()
	{
		// For a proxy only the base text is returned, without the field values.
		if (eIsProxy())
			{
				return super.toString();
			}

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (fragment: ");
		result.append(fragment);
		result.append(", containedSharePoints: ");
		// Prints null if the list was never created.
		result.append(containedSharePoints);
		result.append(')');
		return result.toString();
	}

}
