package com.quadalin.ci.persistence.personalization;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.frozen.FrozenProjects;

/**
 * Base class for personalized features.
 *
 * Personalized features can store common data and personal (user specific) data. Common data are stored and shared for all users. Personal data are stored and accessible only for owner.
 *
 * The following methods should be overwritten:
 *
 * installCommonData readCommonData isPersonalDataInstalled installPersonalData readPersonalData getProjectFeature
 */
public abstract class AbstractPersonalizedProjectFeatureHandler implements IProjectFeatureHandler {
	
	/**
	 * Install personal data to project.
	 *
	 * @param project project
	 */
	public abstract void installPersonalData(IProject project);
	
	/**
	 * Install common data to project.
	 *
	 * @param project project
	 */
	public abstract void installCommonData(IProject project);
	
	/*
	 * @see com.quadalin.ci.persistence.features.IProjectFeatureHandler#install(com.quadalin.ci.persistence.IProject)
	 */
	@Override
	public IProjectFeature install(IProject project) throws ProjectConfigurationException {
		// Common data is installed before personal data, and the feature is fetched only after
		// both installs have returned.
		installCommonData(project);
		installPersonalData(project);
		
		return getProjectFeature(project);
	}
	
	/*
	 * @see com.quadalin.ci.persistence.features.IProjectFeatureHandler#read(com.quadalin.ci.persistence.IProject, com.quadalin.ci.persistence.features.IProjectFeatureDescriptor)
	 */
	@Override
	public IProjectFeature read(IProject project, IProjectFeatureDescriptor descriptor) throws ProjectConfigurationException {
		// Common data is always read first, whether or not personal data exists for the current
		// user.
		readCommonData(project, descriptor);
		// Missing personal data is installed during read. Frozen projects are the exception: they
		// get neither read nor install of personal data, yet the feature is still returned.
		if (isPersonalDataInstalled(project)) {
			readPersonalData(project, descriptor);
		} else if (!FrozenProjects.isFrozen(project)) {
			installPersonalData(project);			
		}
		return getProjectFeature(project);
	}
	
	/**
	 * Read common data from persistence.
	 *
	 * @param project project
	 * @param descriptor project descriptor
	 */
	public abstract void readCommonData(IProject project, IProjectFeatureDescriptor descriptor);
	
	/**
	 * Check is personal data installed.
	 *
	 * @param project project
	 * @return <code>true</code> if personal data is installed, <code>false</code> otherwise
	 */
	public abstract boolean isPersonalDataInstalled(IProject project);
	
	/**
	 * Read personal data from persistence.
	 *
	 * @param project project
	 * @param descriptor project descriptor
	 */
	public abstract void readPersonalData(IProject project, IProjectFeatureDescriptor descriptor);
	
	/**
	 * Get project feature instance for project.
	 *
	 * @param project project
	 * @return project feature instance for project.
	 */
	public abstract IProjectFeature getProjectFeature(IProject project);
}
