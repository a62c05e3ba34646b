package com.quadalin.ci.persistence;

import com.quadalin.ci.event.Listener;

/**
 * Base project listener
 *
 */
public interface ProjectListener extends Listener<ProjectEvent> {
}
