package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.event.Listener;

/**
 * Listener for listening events regarding project sharing 
 * (e.g. share, unshare actions, etc.)
 *
 */
public interface ProjectShareListener extends Listener<ProjectShareEvent> { 

}
