/*
 * Supplies one feature handler with no dependencies, registered once under the handler interface's
 * name. Installing it creates a single resource named "model" through the project's feature
 * resource manager and returns a fresh anonymous feature object. Reading it back returns a new
 * feature without touching resources, and uninstalling does nothing.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.features.AbstractFeature;
import com.quadalin.ci.persistence.features.AbstractFeatureHandler;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.services.ServicesRegistry;

import java.util.Collections;
import java.util.Set;

/**
 * A host's feature handler, as the tests hand one in: the feature keeps its model in one resource.
 */
public class ModelFeatureHandler extends AbstractFeatureHandler {

    public static final String RESOURCE = "model";

    /**
     * Set only inside the synchronized registerAll, so concurrent first calls still register the
     * handler just once.
     */
    private static boolean registered;

    public ModelFeatureHandler(String name, Set<String> dependencies) {
        // The namespace is the name with "test." in front, so "model" gives "test.model".
        super("test." + name, name, dependencies);
    }

    /** Registers the handler the tests use, once, under the key the handler service discovers. */
    public static synchronized void registerAll() {
        if (!registered) {
            ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(),
                    new ModelFeatureHandler("model", Collections.<String>emptySet()));
            registered = true;
        }
    }

    @Override
    public IProjectFeature install(IProject project) throws ProjectConfigurationException {
        FeatureResourceManagerFactory.getResourceManager(project, this).createResource(RESOURCE);
        return feature(project);
    }

    @Override
    public void uninstall(IProject project) throws ProjectConfigurationException {
    }

    @Override
    public IProjectFeature read(IProject project, IProjectFeatureDescriptor descriptor) throws ProjectConfigurationException {
        return feature(project);
    }

    protected IProjectFeature feature(IProject project) {
        // Each call builds a new anonymous feature object; the handler caches none.
        return new AbstractFeature<IProjectFeatureDescriptor>(this, project) {
        };
    }
}
