/*
 * Project service that removes attached projects, either as a whole set or as a batch of
 * attachment pairs given in an AttachmentSet. Both operations take a callback and a progress
 * monitor, and both may fail with a PersistenceException. A bulk detach may also fail with an
 * IllegalProjectRelationshipException.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IllegalProjectRelationshipException;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAttachedProjectRemover extends IProjectService {

    void removeProjects(Set<IAttachedProject> projectToRemoveAttached, IAttachedProjectRemoverCallback callback,
            IProgressMonitor monitor) throws PersistenceException;

    public void bulkDetach(AttachmentSet bulkDetach,
            IAttachedProjectRemoverCallback callback, IProgressMonitor monitor)
            throws IllegalProjectRelationshipException, PersistenceException;

}
