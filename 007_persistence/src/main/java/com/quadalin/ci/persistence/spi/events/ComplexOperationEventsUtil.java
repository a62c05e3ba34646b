/*
 * Looks up the complex operation event service of a primary project and returns the context that
 * service reports as current.
 */
package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;

public class ComplexOperationEventsUtil {
	public static ComplexOperationContext getCurrentContext(IPrimaryProject project){
		return project.getService(IComplexOperationEventService.class).getCurrentContext();
	}
}
