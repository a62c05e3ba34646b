/*
 * Gives the pre, post and failed operation callbacks empty bodies, so subclasses override only the
 * ones they need.
 */
package com.quadalin.ci.persistence.spi.events;

public abstract class ComplexOperationEventListenerAdapter implements IComplexOperationEventListener {

	@Override
	public void preOperation(IComplexOperationEvent event) {
	}

	@Override
	public void postOperation(IComplexOperationEvent event) {
	}

	@Override
	public void failedOperation(IComplexOperationEvent event) {
	}

}
