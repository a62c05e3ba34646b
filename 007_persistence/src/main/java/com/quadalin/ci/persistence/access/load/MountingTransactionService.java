/*
 * Project service that stages mounting work as a transaction. beginTransaction and
 * beginSimulatedTransaction take a map from each parent project to its child projects, plus the
 * attached projects to detach, and return a MountingTransaction. Mounting support is also
 * reachable through a resolve transaction and an opaque context object.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountingTransactionService extends IProjectService {

    void prepareTransaction(IProgressMonitor progressMonitor);

    MountingTransaction beginTransaction(Map<IProject, Set<IProject>> parentChildMap, Set<IAttachedProject> projectsToDetach);

    MountingTransaction beginSimulatedTransaction(Map<IProject, Set<IProject>> parentChildMap, Set<IAttachedProject> projectsToDetach);

    ResolveTransactionWithMountingSupport getResolveTransaction();

    Object getContext();

    void commitTransaction(IProgressMonitor progressMonitor);

    void rollbackTransaction(IProgressMonitor progressMonitor);

    /**
     * Only commit declares ProjectAllocationException; prepare and rollback can fail only with
     * unchecked exceptions.
     */
    public interface MountingTransaction {

        void prepare(IProgressMonitor progressMonitor);

        void commit(IProgressMonitor progressMonitor) throws ProjectAllocationException;

        void rollback(IProgressMonitor progressMonitor);
    }
}
