package com.quadalin.ci.persistence.events;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.AbstractProject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles the dispatching of project events to the set of services offered.
 */
public class ProjectServiceDispatcher implements ProjectServiceRegistry
{
    /**
     * Orders service types by their position in serviceOrder. A type absent from the list gets
     * index -1 and sorts before all known types.
     */
    private class ServiceOrderComparator implements Comparator<Class<? extends IProjectService>>
    {

        @Override
        public int
                compare (Class<? extends IProjectService> q1, Class<? extends IProjectService> q2)
        {
            int i1 = serviceOrder.indexOf(q1);
            int i2 = serviceOrder.indexOf(q2);
            return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
        }

    }

    /**
     * By default MountingCoordinator listeners run before WorkspaceEventDispatcher listeners.
     */
    private final static List<Class<? extends IProjectService>> DEFAULT_SERVICES =
            Arrays.asList(MountingCoordinator.class, WorkspaceEventDispatcher.class);

    /**
     * The list is held by reference, not copied. It must not change while listeners are
     * registered, because the TreeMap ordering depends on it.
     */
    private List<Class<? extends IProjectService>> serviceOrder;
    /**
     * Iteration follows serviceOrder, not registration order. For example, if
     * WorkspaceEventDispatcher registers first and MountingCoordinator second, notify still calls
     * MountingCoordinator's listener first.
     */
    private TreeMap<Class<? extends IProjectService>, ProjectListener> listenersByService =
            new TreeMap<Class<? extends IProjectService>, ProjectListener>(
                    new ServiceOrderComparator());
    private AbstractProject project;

    /**
     * 
     * @param project the project the dispatcher belongs to
     * @param serviceOrder the known service types, in dispatch order
     */
    public ProjectServiceDispatcher (AbstractProject project,
            List<Class<? extends IProjectService>> serviceOrder)
    {
        this(project, serviceOrder, true);
    }

    /**
     * 
     * @param project the project the dispatcher belongs to
     * @param serviceOrder the known service types, in dispatch order
     * @param shouldRegister - specifies whether the created notification service should self-register itself as a project listener.
     */
    public ProjectServiceDispatcher (AbstractProject project,
            List<Class<? extends IProjectService>> serviceOrder, boolean shouldRegister)
    {
        super();
        this.project = project;
        this.serviceOrder = serviceOrder;
        // When false, the caller must deliver project events to notify itself.
        if (shouldRegister)
        {
            project.addListenerInFront(this);
        }
    }

    /**
     * Uses the default built-in service order.
     * @param project the project the dispatcher belongs to
     */
    public
    ProjectServiceDispatcher (AbstractProject project)
    {
        this(project, DEFAULT_SERVICES);
    }

    @Override
    public void
            notify (ProjectEvent event)
    {
        // The TreeMap iterator is fail-fast. A listener that adds or removes a service listener
        // during notify causes ConcurrentModificationException.
        for (Class<? extends IProjectService> serviceType : listenersByService.keySet())
        {
            listenersByService.get(serviceType).notify(event);
        }
    }

    @Override
    public void
            addServiceListener (Class<? extends IProjectService> serviceType, ProjectListener p)
    {
        if (serviceType == null || p == null)
            throw new IllegalArgumentException("Neither serviceType nor listener can be null");

        if (!serviceOrder.contains(serviceType))
            throw new IllegalArgumentException(
                    "The type of service is not recognized by the dispatcher");

        // Only one listener is allowed per service type. To replace a listener, remove it first.
        if (listenersByService.containsKey(serviceType))
            throw new IllegalArgumentException("This type of listener has already been registered");

        listenersByService.put(serviceType, p);
    }

    @Override
    public void
            removeServiceListener (Class<? extends IProjectService> serviceType)
    {

        if (serviceType == null)
            throw new IllegalArgumentException(
                    "serviceType can not be null");

        // Removing a type with no listener does nothing.
        listenersByService.remove(serviceType);
    }

    @Override
    public IProject getProject ()
    {
        return project;
    }

}
