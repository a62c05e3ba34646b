package com.quadalin.ci.persistence.mountpoints.util;

import com.quadalin.ci.persistence.IProject;

/**
 * A helper class supporting identification of mounted projects
 *
 */
public class ProjectKey extends CompositeKey<IProject, String> {

    /**
     * Constructs this <code>ProjectKey</code> with a project (key1 in super class) and a shared
     * point ID (key2). The parameters cannot be null
     *
     * @param project
     * @param sharedPointID
     */
    public ProjectKey(IProject project, String sharedPointID) {
        // A null project or share point ID is rejected by the super constructor with
        // IllegalArgumentException.
        super(project, sharedPointID);
    }

    public IProject getProject() {
        return firstKey;
    }

    /**
     * @return the share point id for this key
     */
    public String getSharePointID() {
        return secondKey;
    }
}
