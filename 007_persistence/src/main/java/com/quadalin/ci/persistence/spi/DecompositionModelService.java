/*
 * Tracks whether the decomposition-model resource is loaded in the project's resource set, and
 * fires availability and option events on the service bus when it changes. The project resource is
 * the one whose URI the project's URI mapper maps to this namespace and the "project" name. A load
 * adapter records that resource when it loads and clears it when it unloads. A bus listener moves
 * the adapter from the old resource set to the new one and rescans on resource-set or URI-mapper
 * changes. load, unload and install only act on the resource at getResourceURI; projectResource is
 * assigned only in the adapter callback and in makeUnavailable.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.util.EListUtil;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.services.WaitForService;
import com.quadalin.ci.persistence.spi.decomposition.IDecompositionProjectIdProvider;
import com.quadalin.ci.persistence.util.EMFTypesUtil;
import com.quadalin.ci.persistence.util.ResourceLoadAdapter;
import com.quadalin.ci.persistence.util.ResourceUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.cdo.CDOState;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Implementation of project decomposition model service.
 */
public class DecompositionModelService implements IDecompositionModel, IProjectServiceDescriptor
{

    /**
     * NAMESPACE for resource identification
     */
    public static final String NAMESPACE = "com.quadalin.ci.metamodel";
    /**
     * Project resource name
     */
    public static final String PROJECT_RESOUCE_NAME = "project";

    /**
     * Project root from {@link #NAMESPACE} namespace
     */
    private static final EListUtil.ItemFilter<EObject> PROJECT_FILTER = (EListUtil.ItemFilter) new EListUtil.TypeFilter(Project.class);

    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(DecompositionModelService.class);

    /**
     * Project
     */
    private final AbstractProject project;

    /**
     * Service bus
     */
    protected ServiceBusSupport serviceEventBus;

    /**
     * {@link ResourceSet} adapter
     */
    private ResourceLoadAdapter resourceSetAdapter;

    /**
     * Project resource
     */
    private volatile Resource projectResource;

    /**
     * Should delivery notifications
     */
    private boolean deliverNotifications = true;


    /**
     * Constructor
     * 
     * @param project
     *            Project
     * @param serviceEventBus
     *            Service bus
     */
    public DecompositionModelService(AbstractProject project,
        ServiceBusSupport serviceEventBus)
    {
        this.project = project;
        this.serviceEventBus = serviceEventBus;

        // The adapter is told each resource's load state. Only the resource that
        // isProjectResourceURI accepts is tracked, so other resources in the same set never touch
        // projectResource or fire events.
        this.resourceSetAdapter = new ResourceLoadAdapter()
        {

            @Override
            public void onLoadStateChange(Resource resource, boolean load)
            {
                // Ignore invalid CDO resources
                if (resource instanceof CDOResource)
                {
                    // A CDO resource in INVALID state is ignored completely, so it neither sets
                    // nor clears projectResource.
                    if (((CDOResource)resource).cdoState() == CDOState.INVALID)
                    {
                        return;
                    }
                }

                URI uri = resource.getURI();
                if (isProjectResourceURI(uri))
                {
                    // The field changes even when notifications are suppressed, so isAvailable
                    // stays accurate while events are turned off.
                    projectResource = load ? resource : null;
                    if (deliverNotifications)
                    {
                        // Fires an event on every reported load or unload of the project resource;
                        // a rescan that reports an already-loaded resource fires true again.
                        notifyActive(load);
                    }
                }
            }
        };

        // Register resourceSetAdapter when ResourceSet is ready
        // From now on project resource can be loaded/unloaded
        project.getServiceBusSupport().addListener(new ServiceEventListener()
        {

            public void notify(ServiceBusEvent event)
            {
                // Only events whose source is an AbstractProject are handled; any other source is
                // ignored.
                if (event.getSource() instanceof AbstractProject)
                {
                    if (event.getEventType().equals(AbstractProject.RESOURCE_SET_EVENT_TYPE))
                    {
                        ServiceNewAndOldValue data = (ServiceNewAndOldValue)event.getData();
                        // Clearing first means listeners are told the model from the old set is
                        // unavailable, if it was available, before the new set is scanned.
                        makeUnavailable();
                        if (data.getOldValue() instanceof ResourceSet)
                        {
                            ((ResourceSet)data.getOldValue()).eAdapters().remove(resourceSetAdapter);
                        }
                        if (data.getNewValue() instanceof ResourceSet)
                        {
                            ((ResourceSet)data.getNewValue()).eAdapters().add(resourceSetAdapter);
                        }
                        // Resources that are already loaded in the new set will not report a load
                        // change to the freshly added adapter, so checkResources replays them
                        // through it.
                        checkResources();
                    }
                    else if (event.getEventType().equals(AbstractProject.URI_MAPPER_EVENT_TYPE))
                    {
                        // A different URI mapper can change which URI counts as the project
                        // resource, so the cached resource is dropped and the set rescanned.
                        makeUnavailable();
                        checkResources();
                    }
                }
            }

        });

        // if primary project
        if (project instanceof IPrimaryProject)
        {
            // prevent decomposition model EObjects from being restored
            new WaitForService<InstanceManagerService>(project, InstanceManagerService.class)
            {
                @Override
                public void serviceAvailable(InstanceManagerService service)
                {
                    // Turns off instance restoring for ProjectPackage in the
                    // InstanceManagerService that WaitForService supplies for this project.
                    service.setInstanceRestoringEnabled(ProjectPackage.eINSTANCE, false);
                }
            }.doWait();
        }

        initDecompositionProxyValueFilter();
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IProjectServiceDescriptor#getNamespace()
     */
    public String getNamespace()
    {
        return NAMESPACE;
    }

    /**
     * Fires false only when the resource was available before, so repeated calls do not send
     * duplicate unavailability events.
     */
    private void makeUnavailable()
    {
        boolean wasActive = isAvailable();
        projectResource = null;
        if (deliverNotifications && wasActive)
        {
            notifyActive(false);
        }
    }

    private void initDecompositionProxyValueFilter()
    {
        // When no ProxyService is registered yet this returns null, and the filter is added later
        // from the SERVICE_REGISTERED listener instead.
        ProxyService proxyServiceRegistration = project.getService(ProxyService.class);
        final ValueFilter decompositionFilter = new ValueFilter()
        {
            public boolean accept(EObject scope, EStructuralFeature feature)
            {
                // The feature argument is not used. Only the direct EPackage of the object's class
                // is compared, so classes from other packages are rejected even if they extend a
                // ProjectPackage class.
                if (scope.eClass().getEPackage() == ProjectPackage.eINSTANCE)
                {
                    return true;
                }
                return false;
            }
        };

        if (proxyServiceRegistration != null)
        {
            proxyServiceRegistration.addValueFilter(decompositionFilter);
        }
        else
        {
            // wait message instead of access proxy service
            project.getServiceBusSupport().addListener(new ServiceEventListener()
            {

                @Override
                public void notify(ServiceBusEvent event)
                {
                    if (event.getSource() instanceof AbstractProject)
                    {
                        if (event.getEventType().equals(AbstractProject.SERVICE_REGISTERED_EVENT_TYPE))
                        {
                            ServiceNewAndOldValue data = (ServiceNewAndOldValue)event.getData();
                            // The filter is added to every ProxyService announced as registered
                            // after this point.
                            if (data.getNewValue() instanceof ProxyService)
                            {
                                ((ProxyService)data.getNewValue()).addValueFilter(decompositionFilter);
                            }
                        }
                    }

                }
            });
        }

    }

    private boolean isProjectResourceURI(URI uri)
    {
        IResourceUriMapper uriMapper = project.getUriMapper();
        // Without a URI mapper no URI is treated as the project resource.
        ResourceInfo resourceInfo = uriMapper != null ? uriMapper.getResourceInfo(uri) : null;

        // The namespace and the resource name must both match, "com.quadalin.ci.metamodel" and
        // "project"; a matching namespace with any other name is rejected.
        if (resourceInfo != null
            && DecompositionModelService.NAMESPACE.equals(resourceInfo.getNamespace())
            && PROJECT_RESOUCE_NAME.equals(resourceInfo.getResourceName()))
        {
            return true;
        }

        return false;
    }

    /**
     * Check if decomposition model is in resource set. Call this method after project is activated
     * or onResourceSetChange
     */
    private void checkResources()
    {
        // Returns without scanning when either part is missing; the bus listener calls this again
        // when a resource-set or URI-mapper event arrives.
        if (project.getResourceSet() == null || project.getUriMapper() == null)
        {
            return;
        }

        // check if already loaded
        Iterator<Resource> it = project.getResourceSet().getResources().iterator();
        while (it.hasNext())
        {
            Resource resource = it.next();
            // Unloaded resources are not reported, so a scan can set projectResource but never
            // clear it.
            if (resource.isLoaded())
            {
                resourceSetAdapter.onLoadStateChange(resource, true);
            }
        }
    }

    public void setDeliverNotifications(boolean deliverNotifications)
    {
        // Nothing happens unless the flag actually changes.
        if (this.deliverNotifications != deliverNotifications)
        {
            this.deliverNotifications = deliverNotifications;
            if (isAvailable())
            {
                // While the model is available, turning notifications off sends false and turning
                // them on sends true, so listeners see the model as absent while events are
                // suppressed.
                notifyActive(this.deliverNotifications);
            }
        }
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#isAvailable()
     */
    public boolean isAvailable()
    {
        // The resource can still be referenced after it unloads, so isLoaded is checked as well as
        // null.
        if (projectResource != null && projectResource.isLoaded())
        {
            return true;
        }
        return false;
    }

    /**
     * Send decomposition options
     * 
     * @param active
     *            true when decomposition model is restored after project is opened or activated
     */
    @SuppressWarnings("unchecked")
    protected void notifyOptions(boolean active)
    {
        if (active)
        {
            // Runs only on activation. getDecompositionProject throws
            // ProjectConfigurationException if the resource is missing or holds no Project root.
            Map map = EMFTypesUtil.getMapFromEMap(getDecompositionProject().getProperties());

            ServiceBusEventImpl event = new ServiceBusEventImpl(this, DECOMPOSITION_OPTIONS_EVENT_TYPE, map);
            serviceEventBus.fireEvent(event);
        }
    }


    /**
     * Send for active decomposition
     * 
     * @param active
     */
    protected void notifyActive(boolean active)
    {
        // Attaching the adapter and checking the contents happen only when the model becomes
        // active and a resource is recorded.
        if (active && projectResource != null)
        {
            // check decomposition resource contents
            EList eAdapters = projectResource.eAdapters();
            // The check by adapter type keeps repeated activations from stacking several
            // DecompositionResourceAdapters on the same resource.
            if (!EListUtil.contains(eAdapters, (EListUtil.ItemFilter) new EListUtil.TypeFilter(DecompositionResourceAdapter.class)))
            {
                eAdapters.add(new DecompositionResourceAdapter(projectResource));
            }
            DecompositionResourceAdapter.checkDecompositionResourceContents(projectResource);
        }

        // The options event is always fired before the availability event, and only when active is
        // true.
        notifyOptions(active);

        ServiceBusEventImpl event = new ServiceBusEventImpl(this, IS_AVAILABLE_EVENT_TYPE, Boolean.valueOf(active));
        serviceEventBus.fireEvent(event);
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#getProject()
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#getDecompositionProject()
     */
    public Project getDecompositionProject()
    {
        if (projectResource == null)
        {
            // Throws instead of returning null, so callers must check isAvailable first or handle
            // the exception.
            throw new ProjectConfigurationException("Decomposition model resource not loaded");
        }
        return getProject(projectResource);
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#load(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void load(IProgressMonitor monitor) throws IOException
    {
        URI uri = getResourceURI();
        // With loadOnDemand set, the set may already load the resource here; the explicit load
        // below runs only if it is still not loaded.
        Resource r = project.getResourceSet().getResource(uri, true);
        if (r == null)
        {
            throw new ProjectConfigurationException("Decomposition model resource cannot be located");
        }
        if (!r.isLoaded())
        {
            ResourceUtil.safelyLoadResource(r, null);
        }
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#unload(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void unload(IProgressMonitor monitor)
    {
        URI uri = getResourceURI();
        // Passing false means nothing is loaded or created; if the resource is not in the set,
        // unload does nothing.
        Resource r = project.getResourceSet().getResource(uri, false);
        if (r != null)
        {
            r.unload();
        }
    }

    /**
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#install(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void install(IProgressMonitor monitor)
    {
        // A null monitor is allowed and replaced by one that ignores progress.
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        URI uri = getResourceURI();
        try
        {
            // The task is sized at 100, but only 50 units are reported before done is called in
            // the finally block.
            monitor.beginTask("", 100);
            ResourceSet rs = project.getResourceSet();
            Project ci = ProjectFactory.eINSTANCE.createProject();
            // The id comes from getProjectID, so an IDecompositionProjectIdProvider registered on
            // the project can choose it.
            ci.setId(getProjectID());
            Resource r = rs.getResource(uri, false);
            if (r == null)
            {
                r = rs.createResource(uri);
            }
            else
            {
                // Rejecting a loaded resource keeps an existing model from being changed by a
                // second install. An existing unloaded resource is reused instead of created.
                if (r.isLoaded())
                {
                    throw new ProjectConfigurationException(
                        "Decomposition model resource already loaded");
                }
            }
            monitor.worked(50);
            // The new root is added before the load, so the in-memory Project is in the contents
            // when the resource becomes loaded.
            r.getContents().add(ci);
            if (!r.isLoaded())
            {
                try
                {
                    ResourceUtil.safelyLoadResource(r, null);
                }
                catch (IOException ex)
                {
                    // IOException from the load is wrapped in the unchecked
                    // ProjectConfigurationException.
                    throw new ProjectConfigurationException(
                        "Decomposition model resource could not be loaded", ex);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Return new project id. Default implementation check if {@link IDecompositionProjectIdProvider}
     * is available and use it else new unique id is generated. This method is invoked
     * when project is installed.
     * 
     * @return new Project id
     * @see EcoreUtil#generateUUID()
     */
    protected String getProjectID()
    {
        IDecompositionProjectIdProvider provider = project.getService(IDecompositionProjectIdProvider.class);
        if (provider != null)
        {
            String id = provider.getNewProjectID();
            // A provider that returns null falls back to a generated UUID, as does a missing
            // provider.
            if (id != null)
            {
                return id;
            }
        }

        return EcoreUtil.generateUUID();
    }

    /**
     * Location of the resource depends on the implementation, so we obtain URI from out resource
     * URI mapping supplier.
     * 
     * @see com.quadalin.ci.persistence.spi.IDecompositionModel#getResourceURI()
     */
    public URI getResourceURI()
    {
        return getProjectResourceURI(project.getUriMapper());
    }

    /**
     * Location of the resource depends on the implementation, so we obtain URI from out resource
     * URI mapping supplier.
     * 
     * @param uriMapper
     *            resource URI mapping supplier
     * @return decomposition model URI
     */
    public static URI getProjectResourceURI(IResourceUriMapper uriMapper)
    {
        // Static so that code holding only a mapper can compute the URI; getResourceURI
        // dereferences the project's mapper, so that mapper must not be null there.
        return uriMapper.getResourceURI(NAMESPACE, PROJECT_RESOUCE_NAME);
    }

    /**
     * Extract project from decomposition {@link Resource}
     * 
     * @param resource
     * @return
     */
    public static Project getProject(Resource resource) throws ProjectConfigurationException
    {
        // The first Project in the top-level contents is returned and any other objects are
        // ignored; if there is none, the resource is reported as corrupted.
        Project root = (Project)EListUtil.find(resource.getContents(), PROJECT_FILTER);
        if (root == null)
        {
            throw new ProjectConfigurationException("Project decomposition resource is corrupted");
        }
        return root;
    }

    /**
     * Check decomposition model resource on structural feature change
     * 
     * 
     */
    private static class DecompositionResourceAdapter extends AdapterImpl
    {
        Resource decompositionResource;

        /**
         * Constructor
         * 
         * @param decompositionModelResource
         */
        public DecompositionResourceAdapter(Resource decompositionModelResource)
        {
            this.decompositionResource = decompositionModelResource;
        }

        /**
         * @see org.eclipse.emf.common.notify.impl.AdapterImpl#notifyChanged(org.eclipse.emf.common.notify.Notification)
         */
        @Override
        public void notifyChanged(Notification msg)
        {
            Object notifier = msg.getNotifier();
            // Reacts only to changes of the resource's own contents list, not to other
            // notifications passed to this adapter.
            if (notifier == decompositionResource
                && msg.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS)
            {
                checkDecompositionResourceContents(decompositionResource);
            }
        }

        /**
         * Check that resource contains exactly one project
         * 
         * @param resource
         *            Resource
         */
        static void checkDecompositionResourceContents(Resource resource)
        {
            EList<EObject> contents = resource.getContents();
            int size = contents.size();
            // Empty or single-object contents pass silently. For example, three objects including
            // two Projects log an error, and two objects with at most one Project log only a
            // warning.
            if (size > 1)
            {
                size = EListUtil.findAll(contents, PROJECT_FILTER).size();
                if (size > 1)
                {
                    LOGGER.error("Decomposition resource " + resource.getURI()
                        + " has more than one project in its contents");
                }
                else
                {
                    LOGGER.warn("Decomposition resource " + resource.getURI()
                        + " has more than one object in its contents");
                }
            }
        }
    }
}
