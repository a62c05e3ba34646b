/*
 * Blocks default proxy resolution of URIs that belong to an attached project while that project is
 * not loaded. The constructor asks for the project's resource URI mapper service and registers a
 * service bus listener that takes the resource access manager from the primary project once one is
 * assigned. The barrier becomes ready only when both values are known, and until then it forbids
 * nothing. dispose detaches the barrier from the resolving resource set.
 */
package com.quadalin.ci.persistence.local.spi.resources;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.proxy.resource.IDefaultObjectResolveBarrier;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.services.WaitForService;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.local.LocalAttachedProject;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class AttachedProjectDefaultObjectResolveBarrier implements IDefaultObjectResolveBarrier
{
    ResolvingResourceSet resourceSet;
    LocalAttachedProject attachedProject;
    IResourceUriMapper uriMapper = null;
    ResourceAccessManager resourceAccessManager = null;
    /**
     * Volatile so that a value set in a service or bus callback is visible to threads that call
     * isResolveForbidden.
     */
    private volatile boolean ready = false;

    public AttachedProjectDefaultObjectResolveBarrier(LocalAttachedProject attachedProject,
            ResolvingResourceSet resolvingResourceSet)
    {
        this.resourceSet = resolvingResourceSet;
        this.attachedProject = attachedProject;

        // Whenever the mapper service becomes available, updateReady is rerun, so readiness
        // follows whichever of the two values arrives last.
        new WaitForService<IResourceUriMapperService>(attachedProject, IResourceUriMapperService.class)
        {

            @Override
            public void serviceAvailable(IResourceUriMapperService service)
            {
                AttachedProjectDefaultObjectResolveBarrier.this.uriMapper = service;
                AttachedProjectDefaultObjectResolveBarrier.this.updateReady();
            }

        }.doWait();

        attachedProject.getServiceBusSupport().addListener(new ServiceEventListener()
        {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void notify(ServiceBusEvent evt)
            {
                Object source = evt.getSource();
                if (source instanceof AbstractAttachedProject)
                {
                    // Only primary-project change events count. The ServiceNewAndOldValue payload
                    // carries the new primary, and a new value that is not an IPrimaryProject,
                    // including null, is ignored.
                    if (evt.getEventType().equals(AbstractAttachedProject.PRIMARY_EVENT_TYPE))
                    {
                        ServiceNewAndOldValue exchange = (ServiceNewAndOldValue)evt.getData();
                        Object newValue = exchange.getNewValue();
                        if (newValue instanceof IPrimaryProject)
                        {
                            AbstractPrimaryProject primary = (AbstractPrimaryProject)newValue;
                            // The resource access manager is taken from the newly assigned primary
                            // project before readiness is rechecked.
                            AttachedProjectDefaultObjectResolveBarrier.this.resourceAccessManager = primary.getResourceAccessManager();
                            AttachedProjectDefaultObjectResolveBarrier.this.updateReady();
                            attachedProject.getProjectServiceEventBus().removeListener(this);
                        }
                    }
                }
            }
        });

    }

    private void updateReady()
    {
        // Both the URI mapper and the resource access manager must be set; once set, the flag is
        // never reset to false.
        if (uriMapper != null && resourceAccessManager != null)
        {
            ready = true;
        }
    }

    /**
     * Removes this barrier from the resolving resource set, after which that set no longer
     * consults it.
     */
    public void dispose()
    {
        resourceSet.removeDefaultObjectResolveBarrier(this);
    }

    @Override
    public boolean isResolveForbidden(URI uri)
    {
        // Before both services are known, no URI is forbidden, so resolution proceeds normally
        // during startup.
        if (!ready)
        {
            return false;
        }
        // The fragment is dropped so that the mapper and the resource set are queried with the
        // resource URI; for example, a URI ending in "#//a" is looked up without that suffix.
        uri = uri.trimFragment();
        // A URI the mapper does not know is not a resource of the attached project and is never
        // blocked.
        if (uriMapper.getResourceInfo(uri) != null)
        {
            // A resource of the attached project is not loaded by default resolution while the
            // project is not loaded; resources already in the set with content stay resolvable.
            Resource resource = resourceSet.getResource(uri, false);
            return attachedProject.getProjectState() != ProjectState.Loaded && (resource == null || !resource.isLoaded());
        }
        return false;
    }
}
