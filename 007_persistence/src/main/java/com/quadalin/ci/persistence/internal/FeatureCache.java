/*
 * Holds a thread-safe map from feature name to a cached value, and drops an entry when the service
 * bus reports that a feature initializer has uninstalled that feature.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupportImpl;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;

import java.util.HashMap;
import java.util.Map;

public class FeatureCache <T> {

    private Map<String, T> features = new HashMap<String, T>();

    public FeatureCache( ServiceBusSupportImpl sbs ) {
        // The anonymous listener keeps a reference to this cache for as long as the bus keeps the
        // listener; the event data must be the feature name string, or the cast fails.
        sbs.addListener( new ServiceEventListener() {
            @Override
            public void notify( ServiceBusEvent event ) {
                if (event.getSource() instanceof FeatureInitializer && event.getEventType().equals(
                    FeatureInitializer.UNISTALED_FEATURE_EVENT_TYPE)) {
                    String featureName = (String) event.getData();
                    removeFeature(featureName);

                }
            }
        });
    }

    /**
     * All access is synchronized on this cache because removals come from the bus listener, which
     * need not run on the same thread as the callers of putFeature and getFeature.
     */
    public synchronized void putFeature(String key, T value) {
        features.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public synchronized T getFeature(String key) {
        return features.get(key);
    }

    private synchronized void removeFeature(String key) {
        features.remove(key);
    }
}
