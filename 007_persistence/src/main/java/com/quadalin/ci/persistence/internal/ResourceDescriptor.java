/*
 * Holds the description of one feature resource: its feature, its name, and independent personal
 * and shared flags. All four values are set only by the constructor and have no setters.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

public class ResourceDescriptor implements IResourceDescriptor {
	private IProjectFeatureDescriptor feature;
	private String resourceName;
	private boolean personal;
	private boolean shared;

	/**
	 * No argument is checked, so a null feature or name is stored as given.
	 */
	public ResourceDescriptor(IProjectFeatureDescriptor feature_, String resourceName_, boolean personal_, boolean shared_) {
		this.feature = feature_;
		this.resourceName = resourceName_;
		this.personal = personal_;
		this.shared = shared_;
	}

	@Override
	public IProjectFeatureDescriptor getResourceFeatureDescriptor() {
		return feature;
	}

	@Override
	public String getResourceName() {
		return resourceName;
	}

	@Override
	public boolean isPersonal() {
		return personal;
	}

	@Override
	public boolean isShared() {
		return shared;
	}
}
