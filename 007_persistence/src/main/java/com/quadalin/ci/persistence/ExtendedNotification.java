/*
 * An EMF Notification that also carries a settable persistent flag.
 */
package com.quadalin.ci.persistence;

import org.eclipse.emf.common.notify.Notification;

public interface ExtendedNotification extends Notification {
	void setPersistent(boolean isPersistent);

	boolean isPersistent();
}
