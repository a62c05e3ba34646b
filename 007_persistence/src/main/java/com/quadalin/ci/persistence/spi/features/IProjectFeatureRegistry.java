package com.quadalin.ci.persistence.spi.features;

import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Basically Map<String, IProjectFeature> with some helper methods, also notifies when there 
 * are changes made to registry.
 */
public interface IProjectFeatureRegistry extends Notifier {
    
	/**
	 * Adds feature to registry
     * @param feature feature to add
	 */
	void addFeature(IProjectFeature feature) throws ProjectConfigurationException;
	
	/**
	 * Removes feature from registry
	 * @param feature feature to remove
	 */
	void removeFeature(IProjectFeature feature) throws ProjectConfigurationException;
	
	/**
	 * Gets feature base on class passed as @param clazz
	 * @param clazz specific type of feature
	 * @return feature of the given type
	 */
	<T extends IProjectFeature> T getFeature(Class<T> clazz);

	/**
	 * Get ProjectFeature by its name
	 * @param name feature name
	 * @return IProjectFeature or null if none was found
	 */
	IProjectFeature getFeature(String name);

	/**
	 * List of all features installed in project
	 * @return all registered features
	 */
	Collection<IProjectFeature> getFeatures();
}
