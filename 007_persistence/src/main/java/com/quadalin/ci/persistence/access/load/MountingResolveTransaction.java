/*
 * Resolve transaction that keeps pending foreign-root objects per project, refreshing share points
 * from them on flush or dropping them on discard.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;

import org.eclipse.core.runtime.IProgressMonitor;

public interface MountingResolveTransaction extends ResolveTransactionWithMountingSupport {
  public boolean isMountingSupported();
  void flush(IProgressMonitor monitor);
  void discard(IProgressMonitor monitor);
  void refreshSharePoints(IProgressMonitor monitor);
  PendingObjectRegistry getResourceMap(IProject forProject);
}
