/*
 * Project event that also carries the set of projects involved in the operation, while the event
 * type and focal project are held by the ProjectEventImpl superclass.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.MultiProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation for {@link MultiProjectEvent}
 * 
 */
public class MultiProjectEventImpl extends ProjectEventImpl implements MultiProjectEvent {

    private Set<IProject> allProjects;

    public MultiProjectEventImpl(ProjectEventType projectEventType, IProject project, final Set<IProject> allProjects) {
        super(projectEventType, project);
        // Copying into a new HashSet means later changes to the caller's set do not alter the
        // event, and a null argument stays null instead of becoming empty.
        this.allProjects = allProjects != null ? new HashSet<IProject>(allProjects) : null;
    }
    
    @Override
    public Set<IProject> getAllProjects() {
        return allProjects;
    }

}
