/*
 * Kinds of complex operation the local persistence layer reports, such as load, unload, relocation
 * and resharing.
 */
package com.quadalin.ci.persistence.local.spi.events;

import com.quadalin.ci.persistence.events.IComplexOperationEventType;

public enum LocalComplexOperationEventType implements IComplexOperationEventType
{
	LOAD,
	ROLLBACK,
	UNLOAD,
	RELOCATE_OUT,
	RELOCATE_IN,
	FINALIZE_RELOCATE,
	
	INIT,
	BULK_DETACH, 
	SET_RESHARING_TYPE,
	RESHARE,
	
	UNRESHARE;
}
