/*
 * Routes each project event type to the matching callback on a ProjectEventListener, with one call
 * per event. PRE_CLOSE is the exception: it closes the owning ProjectResourceManager and never
 * reaches the handler.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.local.AbstractLocalProjectListener;

class ProjectEventRouter extends AbstractLocalProjectListener {
    final ProjectResourceManager owner;
    private final ProjectEventListener handler;
    /**
     * Neither argument is checked, so a null handler fails only when an event other than PRE_CLOSE
     * arrives.
     */
    ProjectEventRouter(final ProjectResourceManager owner, final ProjectEventListener  handler) {this.owner = owner; this.handler = handler; }

    @Override
    public void notify(final ProjectEvent event) {
        switch (event.getEventType()) {
            case FAILED_TO_OPEN: handler.onFailedToOpen(event); break;
            case PRE_OPEN: handler.onPreOpen(event); break;
            case POST_OPEN: handler.onPostOpen(event); break;
            // The handler gets no close callback, because closing the owner is the whole reaction
            // to this event.
            case PRE_CLOSE: owner.close(); break;
            case FAILED_UPDATE: handler.onFailedUpdate(event); break;
            case PRE_UPDATE: handler.onPreUpdate(event); break;
            case POST_UPDATE: handler.onPostUpdate(event); break;
            case FAILED_SAVE: handler.onFailedSave(event); break;
            case PRE_SAVE: handler.onPreSave(event); break;
            case POST_SAVE: handler.onPostSave(event); break;
            case FAILED_ROLLBACK: handler.onFailedRollback(event); break;
            case PRE_ROLLBACK: handler.onPreRollback(event); break;
            case POST_ROLLBACK: handler.onPostRollback(event); break;
            case FAILED_LOAD: handler.onFailedLoad(event); break;
            case PRE_LOAD: handler.onPreLoad(event); break;
            case POST_LOAD: handler.onPostLoad(event); break;
            case FAILED_UNLOAD: handler.onFailedUnload(event); break;
            case PRE_UNLOAD: handler.onPreUnload(event); break;
            case POST_UNLOAD: handler.onPostUnload(event); break;
            case FAILED_REMOVE_PROJECT: handler.onFailedRemoveProject(event); break;
            case PRE_REMOVE_PROJECT: handler.onPreRemoveProject(event); break;
            case POST_REMOVE_PROJECT: handler.onPostRemoveProject(event); break;
            // Any event type without a case here is ignored, so a type added to the enum later
            // does nothing until a case is added for it.
            default: break;
        } // end switch
    } // end notify(ProjectEvent)
}
