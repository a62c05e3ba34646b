/*
 * Lists the kinds of complex operation an event reports, from loading and saving to attaching,
 * detaching and resharing projects.
 */
package com.quadalin.ci.persistence.spi.events;

public enum ComplexOperationEventType {
	CUSTOM_EVENT,
	OPEN,
	LOAD,
	UPDATE,
	ROLLBACK,
	UNLOAD,
	SAVE,
	RELOCATE_OUT,
	RELOCATE_IN,
	FINALIZE_RELOCATE,
	EXTRACT_PROJECT,
	INIT,
	ATTACH_PROJECT,
	DETACH_PROJECT,
	REATTACH_PROJECT,
	REMOVE_PROJECTS,
	BULK_DETACH,
	SET_RESHARING_TYPE,
	RESHARE,
	UNRESHARE
}
