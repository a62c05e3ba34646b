/*
 * Listener contract for receiving AbstractLockManagerEvent notifications.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.event.Listener;

public interface AbstractLockManagerListener extends
		Listener<AbstractLockManagerEvent>
{

}
