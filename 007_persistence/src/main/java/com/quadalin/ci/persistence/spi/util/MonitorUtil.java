/*
 * Turns a possibly null progress monitor into a usable one.
 */
package com.quadalin.ci.persistence.spi.util;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class MonitorUtil {

    @Nonnull
    public static IProgressMonitor getNonNullMonitor(@CheckForNull IProgressMonitor progress) {
        // A fresh NullProgressMonitor is returned per null call, so callers can invoke monitor
        // methods without null checks.
        if(progress == null) {
            return new NullProgressMonitor();
        } else{
             return progress;
        }
    }
}
