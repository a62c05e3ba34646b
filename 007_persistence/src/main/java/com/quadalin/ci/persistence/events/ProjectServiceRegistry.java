package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Project listener that dispatches project events to listeners registered per service type.
 */
public interface ProjectServiceRegistry extends IProjectService, ProjectListener
{

    /**
     * Registers the listener for the given service type.
     * 
     * @param serviceType the service type the listener belongs to
     * @param p the listener to register
     */
    void addServiceListener (Class<? extends IProjectService> serviceType, ProjectListener p);

    /**
     * Removes the listener registered for the given service type.
     * 
     * @param serviceType the service type whose listener is removed
     */
    void removeServiceListener (Class<? extends IProjectService> serviceType);
}
