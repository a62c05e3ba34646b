/*
 * Event naming the project and phase of a project sharing change.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.IProject;

public interface ProjectShareEvent extends EventWithProgress {

	ProjectShareEventType getEventType();

	IProject getProject();
}
