package com.quadalin.ci.persistence;

import com.quadalin.ci.event.Listener;

/**
 * Generic project repository listener. It receives every single event from
 * project repository and should filter them correctly based on event type.
 */
public interface ProjectRepositoryListener extends Listener<ProjectRepositoryEvent<?>> {
}
