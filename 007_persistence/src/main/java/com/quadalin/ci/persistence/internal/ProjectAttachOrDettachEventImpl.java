/*
 * Project event that also names the attached project being attached or detached; the caller's
 * event type tells which. Both values are fixed at construction, with no copying or checks.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectEventType;

public class ProjectAttachOrDettachEventImpl extends ProjectEventImpl implements ProjectAttachOrDettachEvent
{
	private IAttachedProject attachedProject;

	public ProjectAttachOrDettachEventImpl(ProjectEventType eventType, IProject project, IAttachedProject attachedProject)
	{
		super(eventType, project);
		this.attachedProject = attachedProject;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quadalin.ci.persistence.ProjectAttachOrDettachEvent#getAttachedOrDettachProject()
	 */
	@Override
	public IAttachedProject getAttachedOrDettachProject()
	{
		return attachedProject;
	}

}
