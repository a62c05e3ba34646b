package com.quadalin.ci.persistence.resources;

/** * FeatureResourceProviders may configure IResourceDescriptors through this class. 
 * * @see FeatureResourceProvider#configureResourceDescriptor(com.quadalin.ci.persistence.IProject, FeatureResourceConfigurator) */
public interface FeatureResourceConfigurator {
	
	/** * Set the personal flag. 
	 * * @param personal true, make the descriptor a personal descriptor. */
	public void setPersonal(boolean personal);
}
