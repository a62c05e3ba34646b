package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

/**
 * Descriptor of project extension.
 *
 */
public interface IResourceDescriptor {

    /**
     * Gets feature descriptor of the resource.
     *
     * @return feature descriptor.
     */
    IProjectFeatureDescriptor getResourceFeatureDescriptor();

    /**
     * Gets given name of item.
     *
     * @return name of item for user.
     */
    String getResourceName();

    /**
     * Specifies if resource is stored inside data manager.
     */
    boolean isPersonal();

}
