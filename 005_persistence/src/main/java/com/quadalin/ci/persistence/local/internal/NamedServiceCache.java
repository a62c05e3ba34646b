/*
 * Keeps objects by name in a map guarded by this instance's lock, and drops an entry when the
 * service bus reports that a feature with the same id was uninstalled, so a cached object does not
 * outlive its feature.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupportImpl;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple caching strategy which evicts objects from cache, when feature is removed.
 */
public class NamedServiceCache<T> {
    
    
    private Map<String, T> cache= new HashMap<String, T>();
    
    public NamedServiceCache( ServiceBusSupportImpl serviceBus ) {
        serviceBus.addListener(new ServiceEventListener() {
            
            @Override
            public void notify(ServiceBusEvent event) {
                // Only uninstall events from a FeatureInitializer count; their data is taken as
                // the feature id, which must equal the name used in put.
                if (event.getSource() instanceof FeatureInitializer && event.getEventType().equals(FeatureInitializer.UNISTALED_FEATURE_EVENT_TYPE)) {
                    String featureId = (String)event.getData();
                    evict(featureId);
                }
            }
            
        });
    }

    
    synchronized public void put( String name, T object ){
       cache.put(name, object);
    }
    
    synchronized public T get( String name  ){
        // Returns null for a name never put or already evicted.
        return cache.get(name);
    }
    
    synchronized private void evict( String name ){
        cache.remove(name);
    }
}
