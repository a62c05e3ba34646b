package com.quadalin.ci.persistence.resources;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourceDescriptor;

/** * A FeatureResourceFilter may be used during project loading to determine whether the resources provided 
 * by a {@link com.quadalin.ci.persistence.resources.FeatureResourceProvider} should be loaded. 
 */
public interface FeatureResourceFilter {
	
	/** * Indicates whether a resource descriptor should be loaded with the project. 
	 * * @param project The project owning the resource descriptor. 
	 * @param descriptor The descriptor describing the resource. 
	 * 
	 * @return true if the contents of the resource should be loaded upon load of the project 
	 * otherwise false. */
	public boolean accept(IProject project, IResourceDescriptor descriptor);
	
	/** * Configure the attributes of the FeatureResourceProvider. 
	 * * @param configurator The configurator instance to use. */
	public void configure(IProject project, FeatureResourceConfigurator configurator);

	/** * Filter that accepts all personal resource providers. */
	public static final FeatureResourceFilter PERSONAL_FILTER = new FeatureResourceFilter() {
		// Only the descriptor's personal flag decides; the project argument is ignored.
		@Override
		public boolean accept(IProject project, IResourceDescriptor descriptor) {
			return descriptor.isPersonal();
		}

		@Override
		public void configure(IProject project, FeatureResourceConfigurator configurator) {
			// Matches accept, so descriptors configured through this filter are then accepted by
			// it.
			configurator.setPersonal(true);
		}
	};
	
	/** * Filter that accepts all common resource providers. */
	public static final FeatureResourceFilter COMMON_FILTER = new FeatureResourceFilter() {
		@Override
		public boolean accept(IProject project, IResourceDescriptor descriptor) {
			// Exact complement of PERSONAL_FILTER; a descriptor passes exactly one of the two.
			return !descriptor.isPersonal();
		}

		@Override
		public void configure(IProject project, FeatureResourceConfigurator configurator) {
			// Keeps configure consistent with accept for common descriptors.
			configurator.setPersonal(false);
		}
	};
}
