package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.event.Listener;

/**
 * Object sharing listener.
 */
public interface ObjectSharingListener extends Listener<ObjectSharingEvent> {}
