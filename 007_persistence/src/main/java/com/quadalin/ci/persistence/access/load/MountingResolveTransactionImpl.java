/*
 * Keeps per-project registries of pending foreign-root objects and hands commit and rollback to a
 * TransactionController, which calls back flush or discard. Flushing clears the registries and
 * passes a copy of them to ForeignRootResolver.refreshMountedSharePoints; discarding only clears
 * them.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class MountingResolveTransactionImpl implements ResolveTransactionWithMountingSupport, MountingResolveTransaction {
  /**
   * One-shot controller: it starts active and the first commit or rollback ends it; any later
   * commit or rollback throws IllegalArgumentException.
   */
  private static class DefaultTransactionController implements TransactionController {
    private boolean active = true;
    
    private void checkActive() {
      if (!active) {
        throw new IllegalArgumentException("The transaction is inactive");
      }
    }

    /**
     * active is cleared only after flush returns, so a flush that throws leaves the transaction
     * active.
     */
    public synchronized void commitTransaction(ResolveTransactionWithMountingSupport tx, IProgressMonitor monitor) {
      checkActive();
      ((MountingResolveTransaction) tx).flush(monitor);
      this.active = false;
    }

    public synchronized void rollbackTransaction(ResolveTransactionWithMountingSupport tx, IProgressMonitor monitor) {
      checkActive();
      ((MountingResolveTransaction) tx).discard(monitor);
      this.active = false;
    }

    public synchronized boolean isTransactionActive(ResolveTransactionWithMountingSupport tx) {
      return active;
    }
  }
  
  private IPrimaryProject primaryProject;
  private boolean mountingSupported;
  private TransactionController controller;
  private Map<IProject, PendingObjectRegistry> resourceMaps = new HashMap<IProject, PendingObjectRegistry>();

  /**
   * Uses the default one-shot controller and reports mounting as unsupported.
   */
  public MountingResolveTransactionImpl(IPrimaryProject primaryProject) {
    this(primaryProject, new DefaultTransactionController(), false);
  }
  
  public MountingResolveTransactionImpl(IPrimaryProject primaryProject, TransactionController controller, boolean mountingSupported) {
    this.primaryProject = primaryProject;
    this.mountingSupported = mountingSupported; 
    this.controller = controller;
  }

  @Override
  public void commit(IProgressMonitor monitor) {
    controller.commitTransaction(this, monitor);
  }

  @Override
  public void flush(IProgressMonitor monitor) {
    refreshSharePoints(monitor);
  }
  
  @Override
  public void refreshSharePoints(IProgressMonitor monitor) {
    // Copying and clearing before the refresh means registries requested during the refresh go
    // into the emptied map, not the one being processed.
    HashMap<IProject, PendingObjectRegistry> saveAndClearMap = new HashMap<IProject, PendingObjectRegistry>(resourceMaps);
    resourceMaps.clear();
    ForeignRootResolver.refreshMountedSharePoints(primaryProject, saveAndClearMap, monitor);
  }
  
  public void rollback(IProgressMonitor monitor) {
    controller.rollbackTransaction(this, monitor);
  }
  
  @Override
  public void discard(IProgressMonitor monitor) {
    IProgressMonitor defaultMonitor = MonitorUtil.getNonNullMonitor(monitor);
    try {
      defaultMonitor.beginTask("", 1000);
      resourceMaps.clear();
      defaultMonitor.worked(1000);
    } finally {
      defaultMonitor.done();
    }
  }
  
  public boolean isActive() {
    return controller.isTransactionActive(this);
  }

  @Override
  public boolean isMountingSupported() {
    return mountingSupported;
  }
  
  /**
   * Creates and keeps an empty registry on the first request for a project, so repeated calls
   * return the same registry until flush or discard clears the map.
   */
  @Override
  public PendingObjectRegistry getResourceMap(IProject forProject) {
    PendingObjectRegistry map = resourceMaps.get(forProject);
    if (map == null) {
      resourceMaps.put(forProject, map = new PendingObjectRegistry());
    }
    return map;
  }

}
