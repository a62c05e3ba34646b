/*
 * Callback event of type PROJECTS_PHYSICALLY_DETACHED. It reports, for the given project, the
 * attached projects that were removed.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.ProjectCallbackEventImpl;
import com.quadalin.ci.persistence.spi.decomposition.PhysicalDetachProjectCallbackEvent;

import java.util.Set;

public class PhysicalDetachCallbackEventImpl extends ProjectCallbackEventImpl implements PhysicalDetachProjectCallbackEvent {

    private Set<IAttachedProject> projects;

    public PhysicalDetachCallbackEventImpl ( IProject project, Set<IAttachedProject> projects ) {
        super(project, CallbackEventType.PROJECTS_PHYSICALLY_DETACHED);
        this.projects = projects;
    }

    /**
     * Returns the set held since construction, as given.
     */
    @Override
    public Set<IAttachedProject> getAllRemovedProjects () {
        return projects;
    }

}
