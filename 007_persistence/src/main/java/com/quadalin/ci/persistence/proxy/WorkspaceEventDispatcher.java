/*
 * Adds no members to ProjectServiceRegistry; it exists only to give implementations this type.
 */
package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.events.ProjectServiceRegistry;

public interface WorkspaceEventDispatcher extends ProjectServiceRegistry {
    
}
