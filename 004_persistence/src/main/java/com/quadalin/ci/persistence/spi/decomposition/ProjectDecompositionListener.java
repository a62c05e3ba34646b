package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.event.Listener;

/**
 * Listener that should be registered for the {@link ProjectDecompositionEvent}
 */
@Deprecated
public interface ProjectDecompositionListener extends Listener<ProjectDecompositionEvent> {
}
