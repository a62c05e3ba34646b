/*
 * Turns generic project events into two callbacks. After a project is added or removed, the event
 * is cast to an attach/detach event and its project is passed to the matching abstract method.
 */
package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;

public abstract class AbstractProjectGraphListener implements ProjectListener
{
	@Override
	public void notify(final ProjectEvent theEvt)
	{
		// Events of any other type fall through with no callback.
		if (theEvt.getEventType() == ProjectEventType.POST_ADD_PROJECT)
		{
			projectAdded(((ProjectAttachOrDettachEvent) theEvt).getAttachedOrDettachProject());
		}
		else if (theEvt.getEventType() == ProjectEventType.POST_REMOVE_PROJECT)
		{
			projectRemoved(((ProjectAttachOrDettachEvent) theEvt).getAttachedOrDettachProject());
		}
	}

	public abstract void projectAdded(IAttachedProject theProject);

	public abstract void projectRemoved(IAttachedProject theProject);
}
