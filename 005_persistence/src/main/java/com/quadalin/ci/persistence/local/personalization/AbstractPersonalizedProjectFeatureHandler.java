package com.quadalin.ci.persistence.local.personalization;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;

/**
 * Project feature handler for managing personal and common data parts of
 * personalized projects.
 * 
 */
public abstract class AbstractPersonalizedProjectFeatureHandler
    implements IProjectFeatureHandler
{

    /**
     * Installs personal data.
     * 
     * @param project
     *            project to perform installation on
     */
    public abstract void installPersonalData(IProject project);

    /**
     * Installs non personal data.
     * 
     * @param project
     *            project to perform installation on
     */
    public abstract void installCommonData(IProject project);

    /**
     * Installs feature for the project. On this method call, feature must be
     * installed, for the entire personalized project - both for personal, so
     * commond data.
     * 
     * @param project
     *            Project that should have feature installed
     * @return Feature instance for the project that is installed at this method
     *         call.
     * @throws ProjectConfigurationException
     *             Installation may fail
     */
    @Override
    public IProjectFeature install(IProject project)
        throws ProjectConfigurationException
    {
        // Common data is installed before personal data, the same order read uses.
        installCommonData(project);
        installPersonalData(project);

        // The feature instance is obtained only after both parts are installed.
        return getProjectFeature(project);
    }

    /**
     * Reads common data first. Personal data is then either read or, if absent, installed fresh. A
     * project without personal data therefore still ends up with the feature fully set up instead
     * of failing.
     */
    @Override
    public IProjectFeature read(IProject project,
        IProjectFeatureDescriptor featureDescriptor)
        throws ProjectConfigurationException
    {
        try
        {
            // This must come first, because readPersonalData requires common data to be fully
            // loaded.
            readCommonData(project, featureDescriptor);
            // Missing personal data is not an error here. The install branch creates it instead.
            if(isPersonalDataInstalled(project))
            {
                // if personal data is installed
                // read ...
                readPersonalData(project, featureDescriptor);
            }
            else
            {
                // if not..
                // install.
                installPersonalData(project);
            }
        }
        catch(ProjectConfigurationException e)
        {
            throw e;
        }
        // Returned the same way whether personal data was read or freshly installed.
        return getProjectFeature(project);
    }

    /**
     * Reads common data with help of feature descriptor. After this methods is
     * called, project descriptors are fully read, and common data handled by
     * this instance is loaded.
     * 
     * @param project
     *            project instance to perform operation on
     * @param featureDescriptor
     *            feature descriptor that identifies feature and provides
     *            additional info
     */
    public abstract void readCommonData(IProject project,
        IProjectFeatureDescriptor featureDescriptor);

    /**
     * Check if personal data for the project is installed.
     * 
     * @param project
     *            project instance against to perform check
     * @return True if personal data is installed, false otherwise.
     */
    public abstract boolean isPersonalDataInstalled(IProject project);

    /**
     * Reads personal data with help of feature descriptor. At the moment of
     * calling this method, common data must be fully loaded and available.
     * 
     * @param project
     *            Project instance to perform operation on
     * @param featureDescriptor
     *            feature descriptor that identifies feature and provides
     *            additional info
     */
    public abstract void readPersonalData(IProject project,
        IProjectFeatureDescriptor featureDescriptor);

    /**
     * Creates and returns project feature instance.
     * 
     * @param project
     *            project instance for which feature is created.
     * @return Feature instance
     */
    public abstract IProjectFeature getProjectFeature(IProject project);
}
