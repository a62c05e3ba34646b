package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;

import java.util.Set;

/**
 * Handler for one kind of feature; it also serves as its own descriptor. Both install and read
 * yield an IProjectFeature for the given project, and failures are reported as
 * ProjectConfigurationException.
 */
public interface IProjectFeatureHandler extends IProjectFeatureDescriptor
{

    /**
     * @return names of features which requires the {@link IProjectFeature}
     *         handled by this handler.
     */
    public Set<String> getDependencies();

    /**
     * Installs the project feature
     * 
     * @param project
     *            - the project in which the feature should be installed.
     * @return IProjectFeature if successfully installed.
     * @throws ProjectConfigurationException
     *             if something go wrong.
     */
    public IProjectFeature install( IProject project ) throws ProjectConfigurationException;

    /**
     * Removes data from the project.
     * 
     * @throws ProjectConfigurationException
     *             if something gonna wrong.
     */
    public void uninstall( IProject project ) throws ProjectConfigurationException;

    public IProjectFeature read( IProject project, IProjectFeatureDescriptor descriptor ) throws ProjectConfigurationException;

}
