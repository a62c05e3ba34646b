/*
 * Project service answering, per resource, whether the snapshot copy-clean switch is enabled.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.resource.Resource;

public interface SnapshotCopyCleanSwitchService
    extends IProjectService
{
    boolean isEnabled(Resource eResource);
}
