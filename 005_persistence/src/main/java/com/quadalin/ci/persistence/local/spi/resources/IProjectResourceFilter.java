package com.quadalin.ci.persistence.local.spi.resources;

/**
 * A filter for project resources.
 */
public interface IProjectResourceFilter
{

    /**
     * @param resourceInfo info about the physical resource
     * @return true if this resource filter accepts the given resource info
     */
    boolean accepts(ResourceInfo resourceInfo);

}
