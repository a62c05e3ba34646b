/*
 * Declares a project-listener registry type that adds no members of its own.
 */
package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.local.internal.events.ProjectListenerRegistry;

public interface WorkspaceEventDispatcher extends ProjectListenerRegistry {

}
