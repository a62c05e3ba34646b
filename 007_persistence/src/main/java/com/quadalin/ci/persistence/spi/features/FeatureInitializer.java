/*
 * Manages the feature lifecycle of one project: it installs, uninstalls, reads, imports and
 * refreshes features. In doing so it keeps three things in step: the ProjectFeature records in the
 * decomposition model, the live IProjectFeature instances in the registry, and events fired on the
 * service bus. Handlers come from the IProjectFeatureHandlerService found through
 * SingletonServiceDiscovery, and records are matched to handlers by namespace.
 * getAvailableFeatureHandlers pairs each record with its handler, and read and update both walk
 * that list. updateFeature copies name, version, namespace and internal version from a handler or
 * descriptor onto a record, while FeatureDescriptor presents a record as a read-only descriptor.
 */
package com.quadalin.ci.persistence.spi.features;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.AbstractFeatureException;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.ProjectFeatureResources;
import com.quadalin.ci.persistence.spi.ServiceBusEventImpl;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceEventTypeImpl;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * This class is responsible for read, import, install and uninstall features. It also creates 
 * {@link IProjectFeatureDescriptor} from ProjectFeature dynamically.
 *
 */
public class FeatureInitializer implements IProjectService {

    /**
     * FeatureInitializer service identifier.
     */
    public static final int FEATURE_SERVICE_ID = 113285768;

    /**
     * Event types for the service bus; each event built in this class carries the feature name as
     * its payload, and install events are also fired by importFeatures.
     */
    public static final ServiceEventType INSTALED_FEATURE_EVENT_TYPE = new ServiceEventTypeImpl("INSTALED_FEATURE",
            FeatureInitializer.class);
    public static final ServiceEventType UNISTALED_FEATURE_EVENT_TYPE = new ServiceEventTypeImpl("UNISTALED_FEATURE",
            FeatureInitializer.class);
    public static final ServiceEventType READ_FEATURE_EVENT_TYPE = new ServiceEventTypeImpl("READ_FEATURE",
            FeatureInitializer.class);
    public static final ServiceEventType IMPORT_FEATURE_EVENT_TYPE = new ServiceEventTypeImpl("IMPORT_FEATURE",
            FeatureInitializer.class);

    /**
     * Project whose decomposition model, resources and services every operation reads and changes.
     */
    private AbstractProject project;

    /**
     * Holds the live feature instances; entries are added, replaced and removed here as features
     * are installed, read, imported or uninstalled.
     */
    private IProjectFeatureRegistry registry;

    /**
     * Bus on which install, uninstall, read and import events are fired.
     */
    private ServiceBusSupport serviceBusSupport;

    /**
     * Only stores the three references; nothing is checked or loaded until a method runs.
     */
    public FeatureInitializer(AbstractProject _project, IProjectFeatureRegistry _registry,
                              ServiceBusSupport serviceBusSupport) {
        project = _project;
        registry = _registry;
        this.serviceBusSupport = serviceBusSupport;
    }

    /**
     * Installs given features and all their dependencies.
     * @param featureNames features to install
     * @param monitor monitor to report progress to
     * @throws AbstractFeatureException when feature is already installed, its handler is not registered etc.
     */
    public void install(Set<String> featureNames, IProgressMonitor monitor) throws AbstractFeatureException {
        // A null monitor is replaced, so the rest of the method can report progress without null
        // checks.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        // The 1000 units are split in two halves: 500 for the validation pass and 500 for the
        // install pass.
        monitor.beginTask("Install features...", 1000);
        try {
            IProjectFeatureHandlerService service = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
                    .getService(IProjectFeatureHandlerService.class);
            
            IDecompositionModel model = project.getService(IDecompositionModel.class);
            if (model == null) {
                throw new ProjectConfigurationException("Project has no decomposition feature");
            }
            Project decomposition = model.getDecompositionProject();
            // Each half is divided over its item count and the remainder is reported once at the
            // end; with 3 features, workStep is 500 / 3 = 166 and remaining is 2, so 3 * 166 + 2 =
            // 500. An empty set reports the whole half at once.
            int totalSteps = featureNames.size();
            int workStep = 0;
            int remaining = 0;
            if (totalSteps == 0) {
                monitor.worked(500);
            } else {
                workStep = 500 / totalSteps;
                remaining = 500 % totalSteps;
            }
            // The whole set is validated before anything is created, so one unregistered name or
            // one feature already recorded under its handler's namespace throws with the model
            // untouched.
            for (String featureName : featureNames) {
                monitor.worked(workStep);
                IProjectFeatureHandler handler = service.getHandler(featureName);
                if (handler == null) {
                    throw new ProjectConfigurationException("The handler for feature " + featureName + " is not registered");
                }
                ProjectFeature pFeature = DecompositionModelUtil.findProjectFeature(decomposition,
                        handler.getNamespace());
                if (pFeature != null) {
                    throw new ProjectConfigurationException("The feature " + handler.getName() + " is already installed");
                }
            }
            monitor.worked(remaining);
            // The install pass walks the handler list returned by the service, in its order, and
            // the second half of the units is split over that list's size rather than over
            // featureNames.
            List<IProjectFeatureHandler> addingFeatures = service.getHandlers(featureNames);
            totalSteps = addingFeatures.size();
            if (totalSteps == 0) {
                monitor.worked(500);
            } else {
                workStep = 500 / totalSteps;
                remaining = 500 % totalSteps;
            }
            for (IProjectFeatureHandler handler : addingFeatures) {
                monitor.worked(workStep);
                // A handler whose namespace already has a record is skipped silently: it gets no
                // new record, no install call and no event.
                ProjectFeature pFeature = DecompositionModelUtil.findProjectFeature(decomposition,
                        handler.getNamespace());
                if (pFeature == null) {
                    // The record is created, attached to the decomposition project and filled from
                    // the handler before handler.install runs. The instance is registered only
                    // when install returns one, but the event fires in both cases.
                    pFeature = ProjectFactory.eINSTANCE.createProjectFeature();
                    pFeature.setProject(decomposition);
                    updateFeature(pFeature, handler);
                    IProjectFeature feature = handler.install(project);
                    if (feature != null) {
                        registry.addFeature(feature);
                    }
                    ServiceBusEventImpl installEvent = new ServiceBusEventImpl(this, INSTALED_FEATURE_EVENT_TYPE, handler.getName());
                    serviceBusSupport.fireEvent(installEvent);
                }
            }
            // The remainder is added only for a non-empty list, because the empty case already
            // reported its full 500.
            if (addingFeatures.size() > 0) {
                monitor.worked(remaining);
            }
        } finally {
            // Runs in finally, so the monitor is closed even when validation or an install throws.
            monitor.done();
        }
    }

    /**
     * Uninstalls features with given name and every feature that depends on these.
     * @param featureNames features to uninstall
     * @param monitor monitor to use
     * @throws AbstractFeatureException if there is no feature with given name or DependencyException occured
     */
    public void uninstall(Set<String> featureNames, IProgressMonitor monitor) throws AbstractFeatureException {
        IProjectFeatureHandlerService service = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
                .getService(IProjectFeatureHandlerService.class);
        // The removal list is taken from getInverseHandlers for the requested names; the removal
        // loop below walks this list, not featureNames.
        List<IProjectFeatureHandler> removingFeatures = service.getInverseHandlers(featureNames);
        IDecompositionModel model = project.getService(IDecompositionModel.class);
        if (model == null) {
            throw new ProjectConfigurationException("Project has no decomposition feature");
        }
        Project decomposition = model.getDecompositionProject();
        // Every requested name must already have a record; otherwise this throws before any
        // feature is removed.
        for (String featureName : featureNames) {
            IProjectFeatureHandler handler = service.getHandler(featureName);
            ProjectFeature pFeature = DecompositionModelUtil.findProjectFeature(decomposition, handler.getNamespace());
            if (pFeature == null) {
                throw new ProjectConfigurationException("The feature " + handler.getName() + " was not installed");
            }
        }
        // For each handler that has a record, the steps are: drop the live instance from the
        // registry, call handler.uninstall, delete its resources, detach its sections and record,
        // then fire the event.
        for (IProjectFeatureHandler handler : removingFeatures) {
            ProjectFeature pFeature = DecompositionModelUtil.findProjectFeature(decomposition, handler.getNamespace());
            
            if (pFeature != null) {
                // The registry entry is found by namespace, the same key used to find the record.
                IProjectFeature feature = findProjectFeature(registry, handler);
                if (feature != null) {
                    registry.removeFeature(feature);
                }
                handler.uninstall(project);	
                IProjectResourceManager resourceManager = FeatureResourceManagerFactory
                        .getResourceManager(project, handler);
                // Resource names come from the feature's own resource manager, and each resource
                // is deleted through EMF's Resource.delete.
                for (String resourceKey : resourceManager.getResourceNames()) {
                    // A stored resource that is not loaded is fetched as well, so its data is
                    // deleted too.
                    Resource resource = resourceManager.getResource(resourceKey, project.getResourceSet()
                            .getURIConverter().exists(resourceManager.getResourceURI(resourceKey), null));
                    if (resource != null) {
                        try {
                            resource.delete(null);
                        } catch(IOException e) {
                            // Wrapping the IOException stops the loop, so handlers earlier in the
                            // removal list stay uninstalled while later ones are not touched.
                            throw new ProjectConfigurationException(e.getMessage(), e);
                        }
                    }
                }
                for (Iterator<DataSection> it = pFeature.getSections().iterator(); it.hasNext();) {
                    DataSection section = it.next();
                    // detaches the section from the project and from its owner
                    section.setProject(null);
                    if (section.getBelongsTo() != null) {
                        section.setBelongsTo(null);
                    }
                }
                // Detaching the record removes the feature from the decomposition project; the
                // event still reads the name from the detached record.
                pFeature.setProject(null);
                ServiceBusEventImpl uninstallEvent = new ServiceBusEventImpl(this, UNISTALED_FEATURE_EVENT_TYPE, pFeature.getName());
                serviceBusSupport.fireEvent(uninstallEvent);
            }
        }
    }

    /**
     * Walks the records in list order and drops any feature whose handler, looked up by record
     * name, is missing, or that lists a dependency already dropped. For example, if A has no
     * handler and B depends on A, both are dropped when A comes first; if B came first, B would be
     * kept. The result is empty when there is no decomposition model or it is not available.
     */
    public List<Map.Entry<ProjectFeature, IProjectFeatureHandler>> getAvailableFeatureHandlers() {
        final List<Map.Entry<ProjectFeature, IProjectFeatureHandler>> entries = new ArrayList<Map.Entry<ProjectFeature, IProjectFeatureHandler>>();
        final Set<String> brokenDependencies = new HashSet<String>();
        IProjectFeatureHandlerService service = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
        if (decompositionModel != null && decompositionModel.isAvailable()) {
            Project decompositionProject = decompositionModel.getDecompositionProject();

            for (Iterator i = decompositionProject.getFeatures().iterator(); i.hasNext();) {
                ProjectFeature feature = (ProjectFeature)i.next();
                final String featureName = feature.getName();
                IProjectFeatureHandler handler = service.getHandler(featureName);
                // Null dependency lists are turned into an empty list by getDependencies, so
                // disjoint never receives null.
                if (handler == null || !Collections.disjoint(brokenDependencies, getDependencies(handler))) {
                    brokenDependencies.add(featureName);
                } else {
                    entries.add(new AbstractMap.SimpleEntry<ProjectFeature, IProjectFeatureHandler>(feature, handler));
                }	    
            }
        }
        return entries;
    }

    public void read(boolean shallow, IProgressMonitor monitor) throws ProjectConfigurationException, IOException {
        IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
        // Reading requires an available decomposition model.
        if (!decompositionModel.isAvailable()) {
            throw new ProjectConfigurationException("Project has no decomposition model available");
        }
        // A shallow read is allowed only for an attached project, because readShallow takes an
        // IAttachedProject.
        if (shallow && !(project instanceof IAttachedProject)) {
            throw new ProjectConfigurationException("Can not perform shallow read for non attached project");
        }
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        List<Map.Entry<ProjectFeature, IProjectFeatureHandler>> handlers = getAvailableFeatureHandlers();
        // 100 units per available feature; skipped entries still report their 100.
        monitor.beginTask("Loading features...", 100 * handlers.size());

        try {
            for (Map.Entry<ProjectFeature, IProjectFeatureHandler> entry : handlers) {
                final ProjectFeature pFeature = entry.getKey();
                final IProjectFeatureHandler featureHandler = entry.getValue();
                // In shallow mode only mounting handlers are read, and the others are skipped
                // without an event. In full mode every handler is read.
                if (!shallow || featureHandler instanceof IMountingProjectFeatureHandler) {
                    IProjectFeature feature;
                    if (shallow) {
                        feature = ((IMountingProjectFeatureHandler) featureHandler).readShallow(
                                (IAttachedProject) project, getDescriptor(pFeature));
                    } else {
                        feature = featureHandler.read(project, getDescriptor(pFeature));
                    }
                    // The read event fires even when the handler returns no instance to register.
                    if (feature != null) {
                        registry.addFeature(feature);
                    }
                    ServiceBusEventImpl readEvent = new ServiceBusEventImpl(this,READ_FEATURE_EVENT_TYPE, pFeature.getName());
                    serviceBusSupport.fireEvent(readEvent);
                    // The record is refreshed from the handler only for a writable project, so a
                    // read-only project's model is never changed by reading.
                    if (!project.isReadOnly()) {
                        updateFeature(pFeature, featureHandler);
                    }
                }
                monitor.worked(100);
            }
        } finally {
            monitor.done();
        }
    }

    public void importFeatures(IProjectDataProvider importProvider, boolean shallow, IProgressMonitor monitor)
    throws ProjectConfigurationException, FeatureDependencyException {
        // The provider's feature names decide which handlers are imported; handlers outside this
        // set are at most installed.
        Set<String> features = importProvider.getFeatures(project);

        IProjectFeatureHandlerService service = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
        if (decompositionModel == null) {
            throw new ProjectConfigurationException("Project has no decomposition feature");
        }
        if (shallow && !(project instanceof IAttachedProject)) {
            throw new ProjectConfigurationException(
                    "Can not perform shallow read for non attached project");
        }
        Project decompositionProject = decompositionModel.getDecompositionProject();
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        try {
            List<IProjectFeatureHandler> handlers = service.getHandlers(features);
            // 300 units per handler: 200 for importing the data, 100 for share points or a plain
            // step.
            monitor.beginTask("Importing features...", 100 * 3 * handlers.size());
            for (IProjectFeatureHandler handler : handlers) {
                ProjectFeature projectFeature = DecompositionModelUtil
                        .findProjectFeature(decompositionProject, handler
                                .getNamespace());
                boolean featureInstalled = true;
                // Counts the units not yet reported for this handler. An imported handler uses 200
                // and then 100, leaving 0; an installed handler uses 300; a handler skipped in
                // shallow mode, or one that is already recorded but not listed by the provider,
                // reports its 300 at the end.
                int remaining = 100 * 3;
                // A handler without a record gets one created and filled first, so the import or
                // install below always has a record.
                if (projectFeature == null) {
                    featureInstalled = false;
                    projectFeature = ProjectFactory.eINSTANCE
                            .createProjectFeature();
                    projectFeature.setProject(decompositionProject);

                    updateFeature(projectFeature, handler);
                }
                if (!shallow || handler instanceof IMountingProjectFeatureHandler) {
                    // Only handlers whose name the provider lists are imported; an unlisted
                    // handler that had no record is installed instead.
                    if (features.contains(handler.getName())) {
                        IProjectFeature feature = importProvider.importFeature(
                                project, handler, new SubProgressMonitor(
                                        monitor, 100 * 2));
                        remaining -= 100 * 2;
                        // Replaces any instance registered under the same name with the imported
                        // one.
                        updateFeatureInRegistry(handler.getName(), feature);
                        if (handler instanceof IMountingProjectFeatureHandler) {
                            IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) handler;
                            // The sharing manager for a mounting handler comes from the project's
                            // IObjectLevelSharingManagerFactory service and is cast to the
                            // internal interface so that share points can be imported into it.
                            IObjectLevelSharingManagerInternal sharingManager = (IObjectLevelSharingManagerInternal) project
                                    .getService(IObjectLevelSharingManagerFactory.class)
                                    .createManager(mountingHandler);
                            sharingManager.importSharePoints(importProvider
                                    .getSharePoints(
                                            project,
                                            (IMountingProjectFeatureHandler) handler),
                                    new SubProgressMonitor(monitor, 100));
                        } else {
                            monitor.worked(100);
                        }
                        remaining -= 100;
                        ServiceBusEventImpl importEvent = new ServiceBusEventImpl(this, IMPORT_FEATURE_EVENT_TYPE, projectFeature.getName());
                        serviceBusSupport.fireEvent(importEvent);
                    } else if (!featureInstalled) {
                        IProjectFeature feature = handler.install(project);
                        updateFeatureInRegistry(handler.getName(), feature);
                        monitor.worked(100 * 3);
                        remaining -= 100 * 3;
                        ServiceBusEventImpl installEvent = new ServiceBusEventImpl(this, INSTALED_FEATURE_EVENT_TYPE, handler.getName());
                        // This install event is fired through the project's own service bus
                        // support rather than the serviceBusSupport field.
                        project.getServiceBusSupport().fireEvent(installEvent);
                    }
                }
                if (remaining > 0) {
                    monitor.worked(remaining);
                }
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Replaces the registry entry by name: any old instance is removed first, and a null feature
     * leaves no entry at all.
     */
    private void updateFeatureInRegistry(String name, IProjectFeature feature) {
        {
            IProjectFeature oldFeature = registry.getFeature(name);
            if (oldFeature != null) {
                registry.removeFeature(oldFeature);
            }
            if (feature != null) {
                registry.addFeature(feature);
            }
        }
    }

    /**
     * Brings the registry in line with the available features. It reads only those features that
     * have no instance yet, then removes every instance whose descriptor name is no longer
     * available.
     */
    public void update(IProgressMonitor monitor) {
        if (null == monitor) {
            monitor = new NullProgressMonitor();
        }
        List<Map.Entry<ProjectFeature, IProjectFeatureHandler>> handlers = getAvailableFeatureHandlers();
        monitor.beginTask("Updating project features...", 100
                * handlers.size());
        try {
            Set<String> availableFeatures = new HashSet<String>();
            for (Map.Entry<ProjectFeature, IProjectFeatureHandler> entry : handlers) {
                ProjectFeature feature = entry.getKey();
                IProjectFeatureHandler featureHandler = entry.getValue();
                String name = feature.getName();
                availableFeatures.add(name);
                // do a lazy read here
                IProjectFeature instance = registry.getFeature(name);
                if (instance == null) {
                    instance = featureHandler.read(project, getDescriptor(feature));
                    if (instance != null) {
                        registry.addFeature(instance);
                    }
                }
                monitor.worked(100);
            }
            // Iterates over a copy of the registry's collection, so removing features does not
            // change the collection being walked.
            Iterator<IProjectFeature> it = new ArrayList<IProjectFeature>(registry.getFeatures())
            .iterator();
            while (it.hasNext()) {
                IProjectFeature feature = it.next();
                if (!availableFeatures.contains(feature.getDescriptor().getName())) {
                    registry.removeFeature(feature);
                }
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Gets collection of names of features which are required by feature passed as parameter
     * @param handler feature handler
     * @return collection of names of features
     */
    static Collection<String> getDependencies(IProjectFeatureHandler handler) {
        // Turns a null dependency list into an empty one, so callers can pass the result to
        // Collections.disjoint.
        return handler.getDependencies() == null ? Collections.<String>emptyList() : handler.getDependencies();
    }

    public List<ProjectFeatureResources> getFeatureResources() {
        return getFeatureResources(project);
    }

    /**
     * Returns an immutable empty list when there is no available decomposition model. Otherwise it
     * returns one entry per record, holding a live descriptor plus one resource descriptor (name,
     * shared, personal) per accessible section.
     */
    public static List<ProjectFeatureResources> getFeatureResources(IProject project) {
        List<ProjectFeatureResources> fResoucres = Collections.emptyList();
        IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
        if (decompositionModel != null && decompositionModel.isAvailable()) {
            Project decompositionProject = decompositionModel.getDecompositionProject();
            fResoucres = new ArrayList<ProjectFeatureResources>();
            Iterator<ProjectFeature> i = decompositionProject.getFeatures().iterator();
            while (i.hasNext()) {
                ProjectFeature feature = i.next();
                IProjectFeatureDescriptor descriptor = getDescriptor(feature);
                List<ProjectFeatureResources.FeatureResourceDescriptor> fResDescs = new ArrayList<ProjectFeatureResources.FeatureResourceDescriptor>();
                for (Iterator<DataSection> it = feature.getAccessibleSections().iterator(); it.hasNext();) {
                    DataSection section = it.next();
                    ProjectFeatureResources.FeatureResourceDescriptor desc = new ProjectFeatureResources.FeatureResourceDescriptor(section.getName(), section
                            .isShared(), section.isPersonal());
                    fResDescs.add(desc);
                }
                fResoucres.add(new ProjectFeatureResources(descriptor, fResDescs));
            }
        }
        return fResoucres;
    }

    /**
     * Each field is compared null-safely and its setter runs only when the value differs; the int
     * internal version is boxed for that comparison.
     */
    public static void updateFeature(ProjectFeature oFeature, IProjectFeatureDescriptor nFeature) {
        if (!areEqual(oFeature.getName(), nFeature.getName())) {
            oFeature.setName(nFeature.getName());
        }
        if (!areEqual(oFeature.getVersion(), nFeature.getVersion())) {
            oFeature.setVersion(nFeature.getVersion());
        }
        if (!areEqual(oFeature.getNamespace(), nFeature.getNamespace())) {
            oFeature.setNamespace(nFeature.getNamespace());
        }
        if (!areEqual(oFeature.getInternalVersion(), nFeature.getInternalVersion())) {
            oFeature.setInternalVersion(nFeature.getInternalVersion());
        }
    }

    /**
     * Null-safe equality: two nulls are equal, one null is unequal, and otherwise equals decides.
     */
    private static boolean areEqual(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null) {
                return true;
            } else {
                return false;
            }
        }
        if (o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * Returns the first registered instance with the same namespace, or null; the descriptor's
     * namespace must not be null because equals is called on it.
     */
    private static IProjectFeature findProjectFeature(IProjectFeatureRegistry registry,
            IProjectFeatureDescriptor descriptor) {
        for (IProjectFeature feature : registry.getFeatures()) {
            if (descriptor.getNamespace().equals(feature.getDescriptor().getNamespace())) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Each call creates a new wrapper, and the wrapper reads the record live, so later changes to
     * the record show through it.
     */
    public static IProjectFeatureDescriptor getDescriptor(final ProjectFeature feature) {
        return new FeatureDescriptor(feature);
    }

    /**
     * Delegates every getter to the wrapped record; no values are copied.
     */
    private static class FeatureDescriptor implements IProjectFeatureDescriptor {

        private ProjectFeature feature;

        FeatureDescriptor(ProjectFeature feature) {
            this.feature = feature;
        }

        @Override
        public String getName() {
            return feature.getName();
        }

        @Override
        public String getNamespace() {
            return feature.getNamespace();
        }

        @Override
        public String getVersion() {
            return feature.getVersion();
        }

        @Override
        public int getInternalVersion() {
            return feature.getInternalVersion();
        }
    }

    /**
     * Returns the project given to the constructor.
     */
    @Override
    public IProject getProject() {
        return project;
    }
}
