/*
 * Ties a feature to its project and its descriptor.
 */
package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.IProject;

public interface IProjectFeature
{

    public IProject getProject();

    public IProjectFeatureDescriptor getDescriptor();

}
