package com.quadalin.ci.persistence.features;

import java.util.Set;

/**
 * An implementation of an exception that holds a {@link #getFeatures() list of faulty features}.
 */
public abstract class AbstractFeatureException extends RuntimeException {

    private static final long serialVersionUID = -8450914132448248771L;

    private Set<String> features;

    /**
     * Creates a new exception with specified message and a set of feature namespaces
     *
     * @param message feature message
     * @param namespaces list of feature namespaces
     */
    public AbstractFeatureException(String message, Set<String> namespaces) {
        super(message);
        // The caller's set is stored as is, so later changes to it show through getFeatures().
        this.features = namespaces;
    }

    /**
     * Returns a list of faulty feature namespaces
     *
     * @return list of feature namespaces
     */
    public Set<String> getFeatures() {
        return features;
    }

}
