/*
 * Base unchecked exception that keeps the feature names involved and also puts them into its
 * message.
 */
package com.quadalin.ci.persistence.features;

import java.util.Set;

public abstract class AbstractFeatureException extends RuntimeException
{
    private static final long serialVersionUID = -8450914132448248771L;
    private Set<String> features;

    public AbstractFeatureException( String reason, Set<String> features )
    {
        // The set's own toString is appended after a line break, so reason "X" with a HashSet of a
        // and b gives "X", a new line, then "Features: [a, b]"; a null set yields "null".
        super( reason + "\nFeatures: " + features );
        // Only the reference is stored, so later changes to the caller's set show through
        // getFeatures.
        this.features = features;
    }

    public Set<String> getFeatures()
    {
        return features;
    }
}
