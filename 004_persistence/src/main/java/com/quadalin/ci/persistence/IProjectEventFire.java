/*
 * Delivers a ProjectEvent, reporting progress through the supplied monitor.
 */
package com.quadalin.ci.persistence;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectEventFire {

    public void fireEvent(ProjectEvent event, IProgressMonitor monitor);
}
