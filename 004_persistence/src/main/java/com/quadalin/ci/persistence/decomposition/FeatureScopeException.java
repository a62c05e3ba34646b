/*
 * Unchecked error that reports a wrong feature scope for a set of feature names, with message
 * building and storage done by AbstractFeatureException.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.features.AbstractFeatureException;

import java.util.Set;

public class FeatureScopeException extends AbstractFeatureException
{

    private static final long serialVersionUID = -3398616608299845687L;

    public FeatureScopeException(Set<String> features)
    {
        // The superclass appends the given set to this fixed reason.
        super("Feature scope is incorrect", features);
    }

}
