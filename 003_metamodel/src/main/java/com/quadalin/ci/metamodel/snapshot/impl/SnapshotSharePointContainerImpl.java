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

/**
 * Feature 0 is fragment and feature 1 is containedSharePoints, matching the package's creation
 * order.
 */
public class SnapshotSharePointContainerImpl extends CDOObjectImplExt implements SnapshotSharePointContainer
{

	protected static final String FRAGMENT_EDEFAULT = null;
	protected String fragment = FRAGMENT_EDEFAULT;
	protected EList<URI> containedSharePoints;
	
	protected SnapshotSharePointContainerImpl()
	{
	}

	@Override
	protected EClass eStaticClass()
	{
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
				// Listeners get feature ID 0 with both the old and the new value; nothing is sent
				// when no adapter needs it.
				eNotify(new ENotificationImpl(this, Notification.SET, 0, oldFragment, fragment));
			}
	}

	@Override
	public EList<URI> getContainedSharePoints()
	{
		if (containedSharePoints == null)
			{
				// The list is created on first access. A URI already in the list is not added a
				// second time.
				containedSharePoints = new EDataTypeUniqueEList<URI>(URI.class, this, 1);
			}
		return containedSharePoints;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
			{
				case 0:
					{
						return getFragment();
					}
				case 1:
					{
						return getContainedSharePoints();
					}
			}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("all")
	@Override
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
			{
				case 0:
					{
						setFragment((String)newValue);
						return;
					}
				case 1:
					{
						// Replaces the whole list content, so newValue must be a collection of URI
						// values. Duplicates within it are dropped.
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
				case 0:
					{
						setFragment(FRAGMENT_EDEFAULT);
						return;
					}
				case 1:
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
				case 0:
					{
						// The default is null, so the fragment counts as set whenever it is
						// non-null.
						return FRAGMENT_EDEFAULT == null ? fragment != null : !FRAGMENT_EDEFAULT.equals(fragment);
					}
				case 1:
					{
						// A list that was never created and an empty list both count as unset, so
						// clearing the list in eUnset makes it unset.
						return containedSharePoints != null && !containedSharePoints.isEmpty();
					}
			}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString()
	{
		// A proxy prints only the base form, without its field values.
		if (eIsProxy())
			{
				return super.toString();
			}

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (fragment: ");
		result.append(fragment);
		result.append(", containedSharePoints: ");
		result.append(containedSharePoints);
		result.append(')');
		return result.toString();
	}

}
