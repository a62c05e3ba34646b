/*
 * Event describing an object-level sharing step: its phase, share point and string options.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.event.EventWithProgress;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public interface ObjectSharingEvent extends EventWithProgress {
	
	ObjectSharingEventType getEventType();
	EObject getSharePoint();
	Map<String,String> getOptions();
}
