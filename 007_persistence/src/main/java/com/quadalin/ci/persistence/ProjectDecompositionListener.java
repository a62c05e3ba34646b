package com.quadalin.ci.persistence;

import com.quadalin.ci.event.Listener;

/**
 * Listener for specific project decomposition events.
 * 
 */
public interface ProjectDecompositionListener extends Listener<ProjectDecompositionEvent> {

}
