/*
 * Finds a project's objects by ID, feature by feature. The constructor picks one IEObjectProvider
 * for each installed feature that has a registered handler. That is the handler itself when it can
 * look objects up, otherwise a ResourceObjectProvider that loads and indexes all of that feature's
 * resources up front. getObject only routes a lookup to the provider stored under the feature's
 * name.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.relocate.IEObjectProvider;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Class used for finding objects by ID inside a project.
 */
public class ObjectLocator {

    private final IProject project;
    private final Map<String, IEObjectProvider> providers;

    public ObjectLocator(IProject project) {
        super();
        this.project = project;
        this.providers = new HashMap<String, IEObjectProvider>();
        // Handlers come from the singleton service, so the mapping reflects the handlers
        // registered when the locator is built.
        IProjectFeatureHandlerService service = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        for (String id : project.getInstalledFeatures()) {
            IProjectFeatureHandler handler = service.getHandler(id);
            if (handler instanceof IEObjectProvider) {
                IEObjectProvider provider = (IEObjectProvider) handler;
                providers.put(id, provider);
            } else if (handler != null) {
                ResourceObjectProvider provider = new ResourceObjectProvider(project, handler);
                providers.put(id, provider);
            }
        }
    }

    /**
     * Retrieve object corresponding to given ID and feature.
     */
    public EObject getObject(String id, IProjectFeatureDescriptor fd) {
        // A null descriptor, or a feature without a provider, yields null rather than an
        // exception.
        IEObjectProvider fpr = fd != null ? providers.get(fd.getName()) : null;
        return fpr != null ? fpr.getObject(id, project) : null;
    }

    static class ResourceObjectProvider implements IEObjectProvider {

        /**
         * Filled only in the constructor, so later changes to the project's resources are not
         * reflected.
         */
        private final Map<String, EObject> objectsById = new HashMap<String, EObject>();
        private IProjectFeatureHandler handler;

        ResourceObjectProvider(IProject project, IProjectFeatureHandler handler) {
            this.handler = handler;
            // Both managers of the handler are indexed, true first and then false; when both hold
            // the same ID, the object from the second pass overwrites the first.
            IProjectResourceManager manager = FeatureResourceManagerFactory.getResourceManager(project, handler, true);
            indexResources(manager);
            manager = FeatureResourceManagerFactory.getResourceManager(project, handler, false);
            indexResources(manager);
        }

        @Override
        public EObject getObject(String id, IProject project) {
            return objectsById.get(id);
        }

        private void indexResources(IProjectResourceManager manager) {
            for (String name : manager.getResourceNames()) {
                // Resources that are not loaded yet are loaded here, so their objects can be found.
                Resource resource = manager.getResource(name, true);
                if (resource != null) {
                    // Proper contents stay within this resource, so objects contained across
                    // resources are indexed only through their own resource. Objects with a null
                    // ID are left out, and a repeated ID keeps the last object met.
                    TreeIterator<Object> it = EcoreUtil.getAllProperContents(resource, true);
                    while (it.hasNext()) {
                        EObject o = (EObject) it.next();
                        String id = ObjectIds.getObjectId(o, handler);
                        if (id != null) {
                            objectsById.put(id, o);
                        }
                    }
                }
            }
        }
    }
}
