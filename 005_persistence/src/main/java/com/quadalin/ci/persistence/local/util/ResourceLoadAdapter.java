package com.quadalin.ci.persistence.local.util;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Adapter reporting load state changes of the resources of a resource set.
 */
public abstract class ResourceLoadAdapter extends AdapterImpl
{
	/**
	 * Method called when resource load state has been switched. Whenever the resource has been
	 * previously loaded and now is unloaded state would be <code>false</code>, otherwise
	 * <code>true</code>.
	 *
	 * @param resource the resource whose load state is changed.
	 * @param isLoadedNotIfUnloaded the new load state.
	 */
	public abstract void onLoadStateChange(Resource resource, boolean isLoadedNotIfUnloaded);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.notify.impl.AdapterImpl#notifyChanged(org.eclipse.emf.common.notify.Notification)
	 */
	@Override
	public void notifyChanged(Notification notification)
	{
		// The adapter sits on the resource set and on each of its resources, so both kinds of
		// notifier arrive here.
		Object notifier = notification.getNotifier();
		if(notifier instanceof ResourceSet)
		{
			notifyResourceSet(notification, (ResourceSet) notifier);
		}
		if(notifier instanceof Resource)
		{
			notifyResource(notification, (Resource) notifier);
		}
		super.notifyChanged(notification);
	}

	/**
	 * Handles resources being added to or removed from the resource set.
	 *
	 * @param notification the resource set notification.
	 * @param resourceSet the notifying resource set.
	 */
	protected void notifyResourceSet(Notification notification, ResourceSet resourceSet)
	{
		// Single and bulk adds and removes are handled; any other event type is ignored.
		switch(notification.getEventType())
		{
			case Notification.ADD:
			{
				onResourceAdd((Resource) notification.getNewValue());
				break;
			}
			case Notification.REMOVE:
			{
				onResourceRemove((Resource) notification.getOldValue());
				break;
			}
			case Notification.ADD_MANY:
			{
				for(Object resource : (Collection<?>) notification.getNewValue())
				{
					onResourceAdd((Resource) resource);
				}
				break;
			}
			case Notification.REMOVE_MANY:
			{
				for(Object resource : (Collection<?>) notification.getOldValue())
				{
					onResourceRemove((Resource) resource);
				}
				break;
			}
		}
	}

	/**
	 * Reports an already loaded resource and starts listening to it.
	 *
	 * @param resource the added resource.
	 */
	protected void onResourceAdd(Resource resource)
	{
		try
		{
			// Resources added while unloaded are reported later through their IS_LOADED
			// notification.
			if(resource.isLoaded())
			{
				onLoadStateChange(resource, true);
			}
		}
		finally
		{
			// Attached even if the callback throws, so later load changes of the resource are
			// still reported.
			resource.eAdapters().add(this);
		}
	}

	/**
	 * Reports a loaded resource as unloaded and stops listening to it.
	 *
	 * @param resource the removed resource.
	 */
	protected void onResourceRemove(Resource resource)
	{
		try
		{
			if(resource.isLoaded())
			{
				onLoadStateChange(resource, false);
			}
		}
		finally
		{
			// Detached even if the callback throws.
			resource.eAdapters().remove(this);
		}
	}

	/**
	 * Reports changes of the resource's loaded state.
	 *
	 * @param notification the resource notification.
	 * @param resource the notifying resource.
	 */
	protected void notifyResource(Notification notification, Resource resource)
	{
		if(notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED)
		{
			// The new boolean value is the resource's new loaded state; notifications for other
			// features are ignored.
			onLoadStateChange(resource, notification.getNewBooleanValue());
		}
	}
}
