package com.quadalin.ci.persistence;

import com.quadalin.ci.event.Listener;

/**
 * Interface of <q>project repository listener</q>, receiving {@link ProjectRepositoryEvent}s.
 * 
 * @see ProjectRepositoryEvent
 */
public interface ProjectRepositoryListener extends Listener<ProjectRepositoryEvent>
{
}
