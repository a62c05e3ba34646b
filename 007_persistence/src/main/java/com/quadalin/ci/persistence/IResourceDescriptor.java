package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

/**
 * Identifies a resource by name and by the feature it belongs to, and says whether it is personal.
 */
public interface IResourceDescriptor {

	IProjectFeatureDescriptor getResourceFeatureDescriptor();

	String getResourceName();

	boolean isPersonal();

	/**
	 * If true - resource is managed by the model versioning system; otherwise -
	 * resource is managed by the project model.
	 */
	boolean isShared();
}
