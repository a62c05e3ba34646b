package com.quadalin.ci.persistence.local.spi.mounting;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Holds prepared resolve data. Callers end with commit or rollback, and isActive tells whether any
 * data is left.
 */
public interface ResolveTransactionWithMountingSupport
{
    /**
     * Commit prepared data for resolve process.
     * 
     * @param monitor
     */
    public void commit( IProgressMonitor monitor );

    /**
     * Rollback data prepared for resolve process.
     * 
     * @param monitor
     */
    public void rollback( IProgressMonitor monitor );

    /**
     * @return <code>true</code> if there are changes' data to commit/rollback
     */
    public boolean isActive();

}
