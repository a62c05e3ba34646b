package com.quadalin.ci.persistence.spi.events;

/**
 * For one operation, preOperation comes first, then postOperation on success or failedOperation on
 * failure.
 */
public interface IComplexOperationEventListener {
	/**
	 * Event preceding a complex operation.
	 * 
	 * @param event
	 *            The pre-operation complex event.
	 */
	public void preOperation(final IComplexOperationEvent event);
	/**
	 * Event signifying that the operation has executed successfully.
	 * 
	 * @param event
	 *            The post-operation complex event, not null.
	 */
	public void postOperation(final IComplexOperationEvent event);
	
	/**
	 * Event signifying that the operation has failed.
	 * 
	 * @param event
	 *            The failure complex event.
	 */
	public void failedOperation(final IComplexOperationEvent event);
}
