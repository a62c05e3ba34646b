package com.quadalin.ci.persistence.proxy;

import org.eclipse.emf.ecore.EObject;

/**
 * Event related to the replacing EObject with another EObject.
 */
public class InstanceReplacedEvent extends InstanceManagerServiceEvent {
	private EObject replaced;
	private EObject replacedWith;
	
	/**
	 * Constructor.
	 *
	 * @param eventSource event source
	 * @param replaced old object
	 * @param replacedWith new object
	 */
	public InstanceReplacedEvent(InstanceManagerService eventSource, EObject replaced, EObject replacedWith) {
		super(eventSource);
		// Both objects are stored as given, with no null check. There are no setters, so they stay
		// fixed after construction.
		this.replaced = replaced;
		this.replacedWith = replacedWith;
	}
	
	/**
	 * @return replaced object
	 */
	public EObject getReplaced() {
		return replaced;
	}
	
	/**
	 * @return object replacing old object {@link #getReplaced()}
	 */
	public EObject getReplacedWith() {
		return replacedWith;
	}
}
