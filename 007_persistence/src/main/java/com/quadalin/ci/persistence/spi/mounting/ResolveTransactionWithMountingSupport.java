package com.quadalin.ci.persistence.spi.mounting;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A transaction used while resolving that can be committed or rolled back.
 * 
 */
public interface ResolveTransactionWithMountingSupport {

    /**
     * This method commits all the outgoing changes related to the resource and
     * makes them persistent.
     * 
     * @param monitor
     */
    void commit(IProgressMonitor monitor);

    /**
     * This method rollbacks the transaction without applying any changes. The
     * transaction is released form the object that was used during the
     * transaction.
     * 
     * @param monitor
     */
    void rollback(IProgressMonitor monitor);

    /**
     * Tells whether this transaction is still active.
     */
    boolean isActive();

}
