package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.event.Listener;

/**
 * Project share listener.
 */
public interface ProjectShareListener extends Listener<ProjectShareEvent> {

}
