/*
 * Listener interface specialised to object-level sharing events.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.event.Listener;

public interface ObjectSharingListener extends Listener<ObjectSharingEvent> {

}
