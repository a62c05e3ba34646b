package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Project feature with resources descriptor that can be edited
 * independently of feature.
 *
 */

public class ProjectFeatureResources {

	/**
	 * Feature to edit descriptor and resources
	 */
	private IProjectFeatureDescriptor feature;
	
	/**
	 * Resources of the {@code feature}
	 */
	private Collection<FeatureResourceDescriptor> resources;
	
	/**
	 * Creates resources descriptor for feature. The given resource collection
	 * is copied. Feature descriptor is not a deep copy and
	 * may be changed directly.
	 * 
	 * @param feature
	 * @param resources
	 */
	public ProjectFeatureResources(IProjectFeatureDescriptor feature, 
			Collection<FeatureResourceDescriptor> resources) 	{
		this.feature = feature;
		// Copied so later changes to the caller's collection don't show here. getResources returns
		// this copy itself, so callers can still edit it.
		this.resources = new ArrayList<FeatureResourceDescriptor>(resources);
	}

	/**
	 * Get descriptor of feature
	 * @return
	 */
	public IProjectFeatureDescriptor getFeature() {
		return feature;
	}

	/**
	 * Get resource descriptors of the feature
	 * @return
	 */
	public Collection<FeatureResourceDescriptor> getResources() {
		return resources;
	}
	
	/**
	 * Resource descriptor of a project feature.
	 * 
	 *
	 */
	public static class FeatureResourceDescriptor {
		/**
		 * Fields are package-visible and not final, so classes in this package can change them.
		 */
		String resourceName;
		boolean shared;
		boolean personal;
		
		public FeatureResourceDescriptor (String resourceName, boolean shared, boolean personal) {
			this.resourceName = resourceName;
			this.shared = shared;
			this.personal = personal;
		}
		
		public String getResourceName() {
			return resourceName;
		}
		
		public boolean isShared() {
			return shared;
		}
		
		public boolean isPersonal() {
			return personal;
		}
	}
}
