/*
 * Holds a feature descriptor, a name and a personal flag given at construction, and returns them
 * unchanged through the descriptor getters.
 */
package com.quadalin.ci.persistence.features;

/**
 * Simple implementation of {@link FeatureDataSetDescriptor} holding the given
 * values.
 */
public class FeatureDataSetDescriptorImpl implements FeatureDataSetDescriptor
{
    /**
     * Fields are protected, so subclasses can read or reassign them after construction.
     */
    protected IProjectFeatureDescriptor projectFeatureDescriptor;
    protected String name;
    protected boolean isPersonal;

    /**
     * No argument is checked, so a null name or feature descriptor is stored and later returned as
     * null.
     */
    public FeatureDataSetDescriptorImpl( IProjectFeatureDescriptor projectFeatureDescriptor, String name, boolean isPersonal )
    {
        this.projectFeatureDescriptor = projectFeatureDescriptor;
        this.name = name;
        this.isPersonal = isPersonal;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isPersonal()
    {
        return isPersonal;
    }

    @Override
    public IProjectFeatureDescriptor getProjectFeatureDescriptor()
    {
        return projectFeatureDescriptor;
    }
}
