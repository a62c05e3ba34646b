/*
 * Keeps at most one project feature per concrete runtime class. Adding a feature whose class is
 * already registered replaces the old one only when both descriptors share a namespace, and sends
 * EMF REMOVE then ADD notifications to this notifier's adapters. A different namespace is
 * rejected. Features can be looked up by class or by descriptor name, or listed as a read-only
 * view.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.notify.impl.NotifierImpl;

public class ProjectFeatureRegistryImpl
		extends NotifierImpl
		implements IProjectFeatureRegistry
{
	/**
	 * The key is the exact runtime class, so an instance of a subclass neither replaces nor
	 * matches its superclass's entry.
	 */
	private Map<Class<? extends IProjectFeature>, IProjectFeature> featuresByClass = new HashMap<Class<? extends IProjectFeature>, IProjectFeature>();


	@Override
	public void addFeature(IProjectFeature feature) throws ProjectConfigurationException
	{
		// A feature without a descriptor is refused before the map is touched, because the
		// namespace and name checks read the descriptor.
		if (feature.getDescriptor() == null)
		{
			throw new IllegalArgumentException();
		}
		final Class<? extends IProjectFeature> fc = feature.getClass();
		final IProjectFeature existingFeature = this.featuresByClass.get(fc);

		// if the same feature class is already present from the same namespace then simply override existing
		if (existingFeature != null)
		{
			if (!existingFeature.getDescriptor().getNamespace().equals(feature.getDescriptor().getNamespace()))
			{
				throw new ProjectConfigurationException("Feature: [class = " + fc
						+ "] is already installed by " + existingFeature.getDescriptor().getName());
			}
			// The old feature's REMOVE goes out before the map entry is overwritten and the ADD is
			// sent.
			notifyFeatureRemoved(existingFeature); // remove existing
		}
		// override existing or add new
		this.featuresByClass.put(fc, feature);
		notifyFeatureAdded(feature);
	}


	@Override
	public void removeFeature(IProjectFeature feature) throws ProjectConfigurationException
	{
		final Class<? extends IProjectFeature> fc = feature.getClass();
		// Removal goes by class, and no notification fires when nothing was stored for that class.
		if (this.featuresByClass.remove(fc) != null)
		{
			notifyFeatureRemoved(feature);
		}
	}


	@Override
	@SuppressWarnings("unchecked")
	public <T extends IProjectFeature> T getFeature(Class<T> class_)
	{
		return (T) this.featuresByClass.get(class_);
	}


	@Override
	public IProjectFeature getFeature(String name)
	{
		for (IProjectFeature f : this.featuresByClass.values())
		{
			// This is a linear scan. If several names match, the HashMap order decides which one
			// is returned; null means none matched.
			if (f.getDescriptor().getName().equals(name))
			{
				return f;
			}
		}
		return null;
	}


	@Override
	public Collection<IProjectFeature> getFeatures()
	{
		// This is a view over the live map, so it reflects later adds and removes.
		return Collections.unmodifiableCollection(this.featuresByClass.values());
	}


	private void notifyFeatureAdded(IProjectFeature feature)
	{
		eNotify(new NotificationImpl(Notification.ADD, null, feature));
	}


	private void notifyFeatureRemoved(IProjectFeature feature)
	{
		eNotify(new NotificationImpl(Notification.REMOVE, feature, null));
	}
}
