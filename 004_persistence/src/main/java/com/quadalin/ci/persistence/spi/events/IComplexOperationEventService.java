package com.quadalin.ci.persistence.spi.events;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ComplexOperationContext;

/**
 * Service exposing complex operation objects that detail and describe nested shared data storage 
 * operations.
 *
 */
public interface IComplexOperationEventService extends IProjectService {
	/**
	 * Registered listeners receive the pre, post and failed callbacks this service delivers.
	 * getLastPreEvent and getCurrentContext describe the operation whose events are currently
	 * being delivered.
	 */
	void addComplexOperationEventListener(IComplexOperationEventListener listener);
	void removeComplexOperationEventListener(IComplexOperationEventListener listener);

	/**
	 * Retrieves a reference to the most recent {@link IComplexOperationEvent} for which
	 * {@link IComplexOperationEventListener#preOperation(IComplexOperationEvent)}
	 * has been invoked.
	 * 
	 * @return A complex operation event matching the inspected operation.
	 * 
	 */
	IComplexOperationEvent getLastPreEvent();
	
	/**
	 * Retrieves the context data collected for events currently 
	 * delivered to {@link IComplexOperationEventListener}.
	 * 
	 * @return A complex operation context that pertains to the current complex operation.
	 */
	ComplexOperationContext getCurrentContext();
}
