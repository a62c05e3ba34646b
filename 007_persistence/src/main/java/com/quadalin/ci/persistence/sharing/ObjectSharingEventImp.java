/*
 * Event whose type, share point and options are fixed at construction, while the progress monitor
 * is attached separately.
 */
package com.quadalin.ci.persistence.sharing;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public class ObjectSharingEventImp implements ObjectSharingEvent {
	
	/**
	 * Null until setProgressMonitor is called, so getProgressMonitor returns null for events sent
	 * without one.
	 */
	protected IProgressMonitor monitor;
	protected ObjectSharingEventType event;
	protected EObject sharePoint;
	protected Map<String,String> options;
	
	public ObjectSharingEventImp(ObjectSharingEventType event, EObject sharePoint, Map<String, String> options) {
		this.event = event;
		this.sharePoint = sharePoint;
		this.options = options;
	}

	@Override
	public ObjectSharingEventType getEventType() {
		return event;
	}

	@Override
	public EObject getSharePoint() {
		return sharePoint;
	}
	@Override
	public IProgressMonitor getProgressMonitor() {
		
		return monitor;
	}
	
	@Override
	public Map<String, String> getOptions() {
		return options;
	}

	/**
	 * Lets the sender attach its monitor after building the event; the options map is kept by
	 * reference, not copied.
	 */
	public void setProgressMonitor(IProgressMonitor monitor){
		this.monitor = monitor;
	}

}
