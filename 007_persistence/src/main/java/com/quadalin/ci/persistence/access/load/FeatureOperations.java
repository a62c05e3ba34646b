/*
 * Keeps one FeatureOperation list per ComplexOperationContext. The list is stored in the context
 * under this class's name, so every caller working on the same context appends to and reads the
 * same instance.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.spi.ComplexOperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores feature operations in a complex operation context.
 */
public class FeatureOperations {

    private static final String contextKey = FeatureOperations.class.getName();

    private List<FeatureOperation> operations = new ArrayList<FeatureOperation>();

    /**
     * With force false, returns null when the context holds nothing under the key; with force
     * true, creates and stores an instance first. A value of another type under the key makes the
     * cast throw.
     */
    public static FeatureOperations fromContext(ComplexOperationContext context, boolean force) {
        FeatureOperations featureOps = (FeatureOperations) context.get(contextKey);
        if (featureOps == null) {
            if (force) {
                featureOps = new FeatureOperations();
                context.set(contextKey, featureOps);
            }
        }
        return featureOps;

    }

    public void addOperation(FeatureOperation operation) {
        operations.add(operation);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FeatureOperation> getOperations() {
        return operations;
    }
}
