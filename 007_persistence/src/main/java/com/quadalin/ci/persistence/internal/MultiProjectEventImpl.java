package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.MultiProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of {@link com.quadalin.ci.persistence.MultiProjectEvent}.
 *
 */
public class MultiProjectEventImpl extends ProjectEventImpl implements MultiProjectEvent
{
	private Set<IProject> projects;

	/**
	 * Creates an instance of {@link MultiProjectEventImpl}
	 * @param eventType type of event
	 * @param project project of the event.
	 * @param allProjects all projects, copied; may be null.
	 */
	public MultiProjectEventImpl(ProjectEventType eventType, IProject project, Set<IProject> allProjects)
	{
	    super(eventType, project);

	    // Copied, so later changes to the caller's set do not reach the event, and null stays
	    // null. The getter returns this copy itself, not a further copy.
	    this.projects = allProjects != null ? new HashSet<IProject>(allProjects) : null;
	}

	@Override
	public Set<IProject> getAllProjects()
	{
		return projects;
	}
}
