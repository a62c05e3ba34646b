/*
 * Unchecked error whose message and feature set report features that are not installed.
 */
package com.quadalin.ci.persistence.features;

import java.util.Set;

public class FeatureNotInstalledException extends AbstractFeatureException
{
    private static final long serialVersionUID = 7296487714055677884L;

    /**
     * The given set is kept as is and returned by getFeatures.
     */
    public FeatureNotInstalledException( Set<String> features )
    {
        super( "Features are not installed", features );
    }

}
