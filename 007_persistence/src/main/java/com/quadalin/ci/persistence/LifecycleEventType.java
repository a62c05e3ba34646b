/*
 * Names the lifecycle operations that a LifecycleEvent reports.
 */
package com.quadalin.ci.persistence;

public enum LifecycleEventType {
	OPEN,CLOSE,UPDATE,SAVE,ROLLBACK,ATTACH,DEATTACH,RELLOCATE_IN,RELLOCATE_OUT,INITIATE
}
