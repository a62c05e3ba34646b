/*
 * Callback run on a context object with progress reporting.
 */
package com.quadalin.ci.persistence.spi.interceptor;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IInterceptor<T> {
    
    void intercept(T contextObject, IProgressMonitor progressMonitor);
}
