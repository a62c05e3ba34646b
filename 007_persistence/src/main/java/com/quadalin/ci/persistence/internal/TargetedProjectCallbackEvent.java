/*
 * Callback event that, besides the source project and type handled by ProjectCallbackEventImpl,
 * carries a second target project returned by getTarget; the target is stored as given, possibly
 * null.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.ProjectCallbackEventImpl;
import com.quadalin.ci.persistence.spi.ProjectCallbackEventWithTarget;

public class TargetedProjectCallbackEvent extends ProjectCallbackEventImpl implements ProjectCallbackEventWithTarget {

	private IProject target;

	public TargetedProjectCallbackEvent(IProject source, CallbackEventType type, IProject target) {
		super(source, type);
		this.target = target;
	}

	@Override
	public IProject getTarget() {
		return target;
	}
}
