package com.quadalin.ci.persistence.proxy;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Event related to the replacing collection of EObject with another collection of objects.
 */
public class InstancesReplacedEvent extends InstanceManagerServiceEvent {
	private Map<EObject, EObject> replaceMap;
	
	/**
	 * Constructor.
	 *
	 * @param eventSource event source
	 * @param replaceMap map of old object as key and new object as value
	 */
	public InstancesReplacedEvent(InstanceManagerService eventSource, Map<EObject, EObject> replaceMap) {
		super(eventSource);
		// The map is stored by reference, not copied. Later changes the caller makes to it show
		// through getReplaceMap.
		this.replaceMap = replaceMap;
	}
	
	/**
	 * @return returns map of old object as key and new object as value
	 */
	public Map<EObject, EObject> getReplaceMap() {
		return replaceMap;
	}
}
