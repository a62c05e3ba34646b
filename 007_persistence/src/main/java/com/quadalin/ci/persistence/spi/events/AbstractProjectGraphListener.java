/*
 * Turns project events into add and remove callbacks for subclasses, passing along the project
 * that was attached or detached.
 */
package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;

public abstract class AbstractProjectGraphListener implements ProjectListener {

	@Override
	public void notify(ProjectEvent event) {
		if (event.getEventType() == ProjectEventType.POST_ADD_PROJECT) {
			// Post-add and post-remove events are cast to the attach-or-detach event to reach the
			// affected project. Events of any other type are ignored.
			ProjectAttachOrDettachEvent pattachEvent = (ProjectAttachOrDettachEvent) event;
			IAttachedProject subproject = pattachEvent.getAttachedOrDettachProject();
			projectAdded(subproject);
		} else if (event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT) {
			ProjectAttachOrDettachEvent pattachEvent = (ProjectAttachOrDettachEvent) event;
			projectRemoved(pattachEvent.getAttachedOrDettachProject());
		}
	}

	public abstract void projectAdded(IAttachedProject project);

	public abstract void projectRemoved(IAttachedProject project);

}
