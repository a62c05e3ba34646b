/*
 * Asks the caller to confirm removal, given the attached projects and the subdocument projects
 * that would go.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;

import java.util.Set;

public interface IAttachedProjectRemoverCallback {

    public boolean confirmRemove(Set<IAttachedProject> attachedToRemove,
            Set<IProject> subdocumentsToRemove);

}
