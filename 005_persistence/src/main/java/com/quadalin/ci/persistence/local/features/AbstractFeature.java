package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

/**
 * The base class for all features. It stores descriptor of the feature and the
 * project the feature instance is used in.
 */
public abstract class AbstractFeature<T extends IProjectFeatureDescriptor> implements IProjectFeature {
    /**
     * The descriptor type is fixed by T, so getDescriptor returns the subclass's own descriptor
     * type without a cast.
     */
    private T descriptor;
    private IProject project;

    /**
     * Both references are stored exactly as passed, with no null check, so getProject and
     * getDescriptor return whatever the subclass supplied.
     */
    public AbstractFeature(T descriptor, IProject project) {
        this.descriptor = descriptor;
        this.project = project;
    }

    /**
     * Retrieves the project this feature instance is used in.
     * 
     * @return the project the feature instance used in.
     */
    public IProject getProject() {
        return this.project;
    }

    @Override
    public T getDescriptor() {
        return descriptor;
    }
}
