/*
 * Pairs a project with one of three feature operation kinds, both set in the constructor and read
 * through getters. FeatureOperations collects these, and MountingCoordinator.dispatchEvents takes
 * them as a list.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IProject;

public class FeatureOperation {

    public static enum FeatureOperationType {
        INSTALL_FEATURES,
        IMPORT_FEATURES,
        UNINSTALL_FEATURES,
    }

    IProject project;

    FeatureOperationType operation;

    public FeatureOperation(IProject project, FeatureOperationType operation) {
        this.project = project;

        this.operation = operation;
    }

    public IProject getProject() {
        return project;
    }

    public FeatureOperationType getOperation() {
        return operation;
    }

}
