package com.quadalin.ci.persistence.features;

import java.util.Collections;

/**
 * Thrown when features are not specified where it is required.
 */
public class FeaturesNotSpecifiedException extends AbstractFeatureException
{
    private static final long serialVersionUID = 1L;

    public FeaturesNotSpecifiedException()
    {
        // The feature set is always empty, so getFeatures returns an empty set, never null.
        super("No features specified.", Collections.emptySet());
    }
}
