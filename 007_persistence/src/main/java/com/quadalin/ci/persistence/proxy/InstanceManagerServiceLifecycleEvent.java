package com.quadalin.ci.persistence.proxy;

/**
 * Event related to the phases of restoring or preparing EObjects.
 */
public class InstanceManagerServiceLifecycleEvent extends InstanceManagerServiceEvent {
	/**
	 * Lifecycle event type.
	 */
	private final Type type;
	
	/**
	 * Type of lifecycle event.
	 */
	public enum Type {
		/**
		 * Event fired before performing any modifications to resource set caused by restore
		 * operation.
		 */
		PRE_RESTORE, 
		/**
		 * Event fired after all lifecycle operations, when restore was successful.
		 */
		POST_RESTORE, 
		/**
		 * Event fired when exception was thrown during any phase of restoring operation. Type of
		 * cause failure can be read from thrown exception.
		 */
		FAILED_RESTORE,
		
		/**
		 * Event fired before performing any modifications to resource set caused by prepare
		 * operation.
		 */
		PRE_PREPARE,
		/**
		 * Event fired after all lifecycle operations, when prepare was successful.
		 */
		POST_PREPARE,
		/**
		 * Event fired when exception was thrown during any phase of prepare operation.
		 * Type of cause failure can be read from thrown exception.
		 */
		FAILED_PREPARE;
	}
	
	/**
	 * Constructor.
	 *
	 * @param eventSource event source
	 * @param type lifecycle event type.
	 */
	public InstanceManagerServiceLifecycleEvent(InstanceManagerService eventSource, Type type) {
		super(eventSource);
		// The check runs after super() because Java requires the super call first. It guarantees
		// getType never returns null, although the source may still be null.
		if (type == null) {
			throw new IllegalArgumentException("Unspecified type");
		}
		
		this.type = type;
	}
	
	/**
	 * @return event cause
	 */
	public Type getType() {
		return type;
	}
}
