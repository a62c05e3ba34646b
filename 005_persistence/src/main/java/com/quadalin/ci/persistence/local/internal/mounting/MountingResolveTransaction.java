/*
 * Gathers pending objects per project during a resolve transaction; committing passes them all to
 * MountedSharePointUpdater to refresh the primary project's share points, and rolling back just
 * drops them. Commit, rollback and isActive go through a TransactionController. Callers get a
 * holder from getPendingObjects, fill it, then commit or roll back once.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.persistence.local.spi.util.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class MountingResolveTransaction implements ResolveTransactionWithMountingSupport, MountingTransactionSupport
{
    private IPrimaryProject project;
    private boolean implicit;
    private TransactionController controller;

    /**
     * Filled lazily by getPendingObjects and emptied by flush or discard.
     */
    private Map<IProject, PendingResourceObjects> pendingByProject = new HashMap<IProject, PendingResourceObjects>();

    public MountingResolveTransaction(IPrimaryProject project)
    {
        // Uses a fresh default controller that starts active; the transaction is not implicit.
        this(project, new DefaultTransactionController(), false);
    }

    public MountingResolveTransaction(IPrimaryProject project, TransactionController controller, boolean implicit)
    {
        this.project = project;
        this.implicit = implicit;
        this.controller = controller;
    }

    @Override
    public void commit(IProgressMonitor monitor)
    {
        // The controller checks that the transaction is active and then calls back commitChanges
        // on this object.
        controller.commitTransaction(this, monitor);
    }

    @Override
    public void commitChanges(IProgressMonitor monitor)
    {
        flushPending(monitor);
    }

    @Override
    public void flushPending(IProgressMonitor monitor)
    {
        // Copies and then clears before refreshing, so the refresh works on a snapshot and holders
        // requested during it go into new entries for the next flush.
        Map<IProject, PendingResourceObjects> objectsToUpdate =
                new HashMap<IProject, PendingResourceObjects>(pendingByProject);
        pendingByProject.clear();

        MountedSharePointUpdater.refreshSharePoints(project, objectsToUpdate, monitor);
    }


    @Override
    public void rollback(IProgressMonitor monitor)
    {
        controller.rollbackTransaction(this, monitor);
    }

    @Override
    public void discardChanges(IProgressMonitor monitor)
    {
        // Accepts a null monitor; all 1000 work units are reported in one step because clearing
        // finishes at once.
        monitor = MonitorUtil.getNonNullMonitor(monitor);

        try
        {
            monitor.beginTask("", 1000);
            pendingByProject.clear();
            monitor.worked(1000);
        }
        finally
        {
            monitor.done();
        }
    }


    @Override
    public boolean isActive()
    {
        return this.controller.isTransactionActive(this);
    }


    @Override
    public boolean isImplicit()
    {
        return implicit;
    }

    @Override
    public PendingResourceObjects getPendingObjects(IProject project)
    {
        // Creates and stores an empty holder on first request, so callers always get one to add
        // to; the same project keeps its instance until the next flush or discard.
        PendingResourceObjects pending = pendingByProject.get(project);
        if(pending == null) {
			pendingByProject.put(project, pending = new PendingResourceObjects());
		}

        return pending;
    }


    /**
     * Single-use controller: active starts true and commit or rollback sets it to false, so any
     * second call throws IllegalArgumentException. The transaction argument is never checked.
     */
    private static class DefaultTransactionController implements TransactionController
    {
        private boolean active = true;

        private void ensureActive()
        {
            if (!active)
            {
                throw new IllegalArgumentException("The transaction is inactive");
            }
        }

        @Override
        public synchronized void commitTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor)
        {
            ensureActive();
            // The cast requires a MountingTransactionSupport. If commitChanges throws, active
            // stays true, because the flag is cleared only afterwards.
            MountingTransactionSupport tx = ((MountingTransactionSupport)transaction);
            tx.commitChanges(monitor);
            this.active = false;
        }

        @Override
        public synchronized void rollbackTransaction(ResolveTransactionWithMountingSupport transaction, IProgressMonitor monitor)
        {
            ensureActive();
            MountingTransactionSupport tx = ((MountingTransactionSupport)transaction);
            tx.discardChanges(monitor);
            this.active = false;
        }

		@Override
		public synchronized boolean isTransactionActive(ResolveTransactionWithMountingSupport transaction) {
			return this.active;
		}
    }
}
