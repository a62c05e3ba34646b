/*
 * A project event that also names the project being attached or detached.
 */
package com.quadalin.ci.persistence;

public interface ProjectAttachOrDettachEvent extends ProjectEvent {

	IAttachedProject getAttachedOrDettachProject();
}
