/*
 * Keeps the descriptor and project passed to the constructor and hands them back through the
 * feature getters, leaving the rest of the behaviour to subclasses.
 */
package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.IProject;

/**
 * Implementation class for the IProjectFeature interface.
 */
public abstract class AbstractFeature<T extends IProjectFeatureDescriptor> implements IProjectFeature {
    private IProject project;
    private T descriptor;

    public AbstractFeature(final T descriptor, final IProject project) {
        super();
        this.descriptor = descriptor;
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    /**
     * Returns the descriptor as T, so subclasses need no cast.
     */
    @Override
    public T getDescriptor() {
        return descriptor;
    }
}
