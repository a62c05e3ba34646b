/*
 * Derives a project's read-only state from its contributors: the project is read-only when at
 * least one contributor reports read-only. Adding or removing a contributor, or a call to
 * notifyChanged, recomputes the state. A change event is fired on the service bus only when the
 * cached value actually flips. getReason queries the contributors again at call time, so its
 * reasons reflect their current answers.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.spi.IProjectAccessModeController;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectAccessModeControllerImpl implements IProjectAccessModeController
{
    private final List<IProjectAccessModeContributor> contributors = new ArrayList<IProjectAccessModeContributor>();
    private final ServiceBusSupport serviceBus;
    private final IProject project;
    /**
     * Cached result of the last recomputation; starts false, so a project with no contributors is
     * writable and no event is fired for that initial state.
     */
    private boolean isReadOnly;

    public ProjectAccessModeControllerImpl(IProject project, ServiceBusSupport serviceBus)
    {
        this.project = project;
        this.serviceBus = serviceBus;
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public boolean isReadOnly()
    {
        return isReadOnly;
    }

    @Override
    public List<String> getReason()
    {
        // Immutable empty list when writable; callers must not add to it.
        List<String> result = Collections.emptyList();
        if (isReadOnly())
        {
            result = new ArrayList<String>();
            for (IProjectAccessModeContributor contributor : contributors)
            {
                if (contributor.isReadOnly())
                {
                    result.add(contributor.getReason());
                }
            }
        }
        return result;
    }

    @Override
    public void notifyChanged(IProjectAccessModeContributor affectedContributor)
    {
        // The affected contributor is not used; every contributor is re-checked.
        updateReadOnly();
    }

    @Override
    public void addContributor(IProjectAccessModeContributor contributor)
    {
        contributors.add(contributor);
        updateReadOnly();
    }

    @Override
    public void removeContributor(IProjectAccessModeContributor contributor)
    {
        contributors.remove(contributor);
        updateReadOnly();
    }

    /**
     * Updates readonly state notifying about possible change. In case a project is an attached project that
     * is not in created state, the state is only updated while some projects attach it.
     */
    private void updateReadOnly()
    {
        if (project instanceof IAttachedProject)
        {
            AbstractAttachedProject attachedProj = ((AbstractAttachedProject) project);
            // An attached project not yet in Created state keeps its cached flag while its
            // decomposition manager reports no attaching projects. In that case a contributor
            // turning read-only changes nothing and fires no event. If there is no manager, the
            // state is recomputed as usual.
            if (attachedProj.getProjectState() != ProjectState.Created)
            {
                // if no projects attach it, keep the current state
                IProjectDecompositionManager decomp = attachedProj.getService(IProjectDecompositionManager.class);
                if (decomp != null && decomp.getAttachingProjects().isEmpty())
                    return;
            }
        }

        boolean readOnly = false;

        for (IProjectAccessModeContributor contributor : contributors)
        {
            if (contributor.isReadOnly())
            {
                readOnly = true;
                break;
            }
        }

		// Comparing before assigning means listeners hear only real changes; the event carries the
		// new value.
		if (isReadOnly != readOnly)
		{
			isReadOnly = readOnly;

			// firing events
			serviceBus.fire(this, PROJECT_ACCESS_MODE_CHANGED_EVENT_TYPE, isReadOnly);
		}
    }
}
