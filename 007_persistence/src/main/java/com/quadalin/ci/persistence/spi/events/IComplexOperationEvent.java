/*
 * Describes one complex operation that reports progress: the project or projects it touched, its
 * kind, its outcome and the nested operations it ran. The parent and the custom type may be null.
 */
package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.event.EventWithProgress;
import com.quadalin.ci.persistence.IProject;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

public interface IComplexOperationEvent extends EventWithProgress {

	IProject getProject();

	boolean isMultiProject();

	Set<IProject> getAllProjects();

	ComplexOperationEventType getEventType();

	@CheckForNull
	IComplexOperationEvent getParent();

	ComplexOperationOutcome getOutcome();

	List<IComplexOperationEvent> getExecutedNestedOperations();

	@CheckForNull
	Object getCustomEventType();
}
