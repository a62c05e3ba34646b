package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.ObjectSharingManager;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusSupport;

/**
 * Factory for {@link IObjectLevelSharingManager}. The objects are cached and can be retrieved using {@link IMountingProjectFeatureHandler#getName()} as key.
 */
public class SharingManagerFactory implements IObjectLevelSharingManagerFactory {
    
    
    private NamedServiceCache<IObjectLevelSharingManager> cache;
    private AbstractProject project;
    

    /**
     * Create an instance of factory. 
     * 
     * @param project must not be <code>null</code>.
     * @param serviceBus not used; the cache listens to the project's service event bus.
     * @throws IllegalArgumentException if project is <code>null</code>.
     */
    public SharingManagerFactory(AbstractProject project, ServiceBusSupport serviceBus ) {
        // The serviceBus argument is not used; the cache subscribes to the project's own service
        // event bus instead.
        if ( project == null )
            throw new IllegalArgumentException("Project can not be null");
        this.project = project;
        // The cache evicts by the feature id of an uninstalled feature. Only entries whose handler
        // name equals that id are dropped.
        this.cache = new NamedServiceCache<IObjectLevelSharingManager>(project.getProjectServiceEventBus());
    }
    
    /**
     * Synchronized so that concurrent callers with the same handler name get one shared manager
     * instead of racing to create two.
     */
    @Override
    public synchronized IObjectLevelSharingManager createManager( IMountingProjectFeatureHandler handler ) {
        if ( handler == null )
            throw new IllegalArgumentException("Handler can not be null");
        IObjectLevelSharingManager result = cache.get(handler.getName());
        // After eviction the next call builds a fresh manager for the same name.
        if ( result == null){
            result = create(project, handler);
            cache.put(handler.getName(),result);
        }
        return result;
    }
    
    /**
     * Subclasses may override this to supply another manager; the cache still applies.
     */
    protected IObjectLevelSharingManager create( AbstractProject primaryProject, IMountingProjectFeatureHandler handler ){
        return new ObjectSharingManager(primaryProject,handler);
    }
    
    
    @Override
    public IProject getProject() {
        return project;
    }
    
    
    
}
