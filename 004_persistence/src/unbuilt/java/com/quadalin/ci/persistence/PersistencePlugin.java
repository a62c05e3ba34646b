package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.a.a.ProjectFeatureHandlerServiceImpl;
import com.quadalin.ci.persistence.a.EObjectProjectProviderImpl;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.services.SingletonServiceRegistry;

import org.eclipse.core.runtime.Plugin;

/**
 * PersistenceCorePlugin allows to trigger services initialization. Bundle activator is a bit to stable and to late as
 * it works in bundles level. For OSGi services activators are used.
 * <p>
 * Since it is not possible to access BundleContext from within Persistence Module services should be initialized in
 * static constructor of some central class.
 *
 */
public class PersistencePlugin extends Plugin {

    /**
     * Read and written only inside the synchronized init, so the class lock guards it.
     */
    private static boolean initialized = false;

    /**
     * This method should be called before any interaction with services in persistence is used. Currently services from
     * persistence module are project API services (e.g. {@link IProjectFeatureHandlerService}) and data adapters
     * services ( {@link IProjectFeatureHandlerService#registerDataAdapterProvider(String, IDataAdapterProvider)}
     * <p>
     * All services will be available after this method call. All internal services will be registered even if there is
     * something wrong with interaction with plugin services.
     */
    public static synchronized void init() {
        // Check if initialization has already took place
        if (initialized) {
            // Repeat calls, such as one from each plugin constructor, stop here so services are
            // registered only once.
            return;
        }

        // Initialize Project feature handler service
        ProjectFeatureHandlerServiceImpl service = new ProjectFeatureHandlerServiceImpl();
        // If either registration throws, initialized stays false, so a later call runs both
        // registrations again.
        SingletonServiceRegistry.INSTANCE.register(IProjectFeatureHandlerService.class, service);

        // Initialize EObject project provider
        EObjectProjectProviderImpl provider = new EObjectProjectProviderImpl();
        SingletonServiceRegistry.INSTANCE.register(EObjectProjectProvider.class, provider);

        // Set only after both services are registered, so a half-finished init is never taken as
        // done.
        initialized = true;
    }

    public PersistencePlugin() {
        // Creating the plugin runs init, so the services exist even if nothing else called init
        // first.
        PersistencePlugin.init();
    }
}
