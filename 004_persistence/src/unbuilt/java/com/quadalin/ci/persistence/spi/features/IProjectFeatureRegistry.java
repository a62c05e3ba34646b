package com.quadalin.ci.persistence.spi.features;

import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;

import java.util.Collection;

/**
 * ProjectFeatureRegistry manages features for Project object
 */
public interface IProjectFeatureRegistry {
	/**
	 * Adds feature
	 * 
	 * @param feature
	 * @throws ProjectConfigurationException
	 */
	void addFeature(IProjectFeature feature) throws ProjectConfigurationException;

	/**
	 * Removes feature
	 * 
	 * @param feature
	 * @throws ProjectConfigurationException
	 */
	void removeFeature(IProjectFeature feature) throws ProjectConfigurationException;

	/**
	 * Gets feature of the specified type
	 * 
	 * @param featureClass
	 *            feature type
	 * @return null if feature of the specified type is not registered
	 */
	<T extends IProjectFeature> T getFeature(Class<T> featureClass);

	/**
	 * Gets feature by it's id
	 * 
	 * @param featureId
	 * @return null if feature of specified id is not registered
	 */
	IProjectFeature getFeature(String featureId);

	/**
	 * Gets all registered features
	 * 
	 * @return collection of registered features
	 */
	Collection<IProjectFeature> getFeatures();
}
