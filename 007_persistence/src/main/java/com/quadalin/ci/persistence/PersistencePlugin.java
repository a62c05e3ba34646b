package com.quadalin.ci.persistence;

import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntimeProvider;
import com.quadalin.ci.metamodel.project.personalization.IPersonalSectionsFilter;
import com.quadalin.ci.persistence.filter.ProjectQueryService;
import com.quadalin.ci.persistence.handlers.ProjectFeatureHandlerService;
import com.quadalin.ci.persistence.internal.DelegatingProjectResourceProvider;
import com.quadalin.ci.persistence.internal.ServiceProjectDecompositionProvider;
import com.quadalin.ci.persistence.local.LocalProjectRepositoryType;
import com.quadalin.ci.persistence.personaldata.UserSectionsFilter;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.query.IQueryService;
import com.quadalin.ci.persistence.spi.IProjectDecompositionProvider;
import com.quadalin.ci.persistence.spi.binary.MultiBinaryStreamStorage;
import com.quadalin.ci.services.ServicesRegistry;
import com.quadalin.ci.services.SingletonServiceRegistry;

import org.eclipse.core.runtime.Plugin;

/**
 * Persistence service provider bundle.
 * Used for initialization of the different persistence services.
 * 
 * 
 */
public class PersistencePlugin extends Plugin {

    /**
     * Read and written only inside the synchronized init(), so it is guarded by the class lock.
     */
    private static boolean initialized = false;
    
    /**
     * Registers the persistence services with the service registries once per loaded class, and later
     * calls return immediately. If any registration throws, the flag stays false, so the next call
     * retries and may register the earlier services again.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        IBinaryObjectRuntimeProvider binaryObjectRuntimeService = MultiBinaryStreamStorage.getBinaryObjectRuntimeService();
        SingletonServiceRegistry.INSTANCE.register(IBinaryObjectRuntimeProvider.class, binaryObjectRuntimeService);
        ProjectFeatureHandlerService projectFeatureHandlerService = new ProjectFeatureHandlerService();
        SingletonServiceRegistry.INSTANCE.register(IProjectFeatureHandlerService.class, projectFeatureHandlerService);
        DelegatingProjectResourceProvider resourceProvider = new DelegatingProjectResourceProvider();
        SingletonServiceRegistry.INSTANCE.register(IProjectResourceProvider.class, resourceProvider);
        ServiceProjectDecompositionProvider decompositionProvider = new ServiceProjectDecompositionProvider();
        SingletonServiceRegistry.INSTANCE.register(IProjectDecompositionProvider.class, decompositionProvider);
        UserSectionsFilter sectionsFilter = new UserSectionsFilter();
        SingletonServiceRegistry.INSTANCE.register(IPersonalSectionsFilter.class, sectionsFilter);
        
        ProjectQueryService queryService = new ProjectQueryService();
        SingletonServiceRegistry.INSTANCE.register(IQueryService.class, queryService);
        // The local repository type is this library's own; it is found under the extension point
        // name also when no platform runs.
        ServicesRegistry.INSTANCE.register(ProjectRepositoryRegistry.PROJECT_REPOSITORY_TYPES_EXTENSION_POINT,
                new LocalProjectRepositoryType());
        // Set last, so a failure part way through never marks initialization as done.
        initialized = true;
    }

    public PersistencePlugin() {
        super();
        // Constructing the plugin triggers registration, so services exist whether init() is
        // called directly or through the plugin.
        init();
    }

}
