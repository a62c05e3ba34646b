/*
 * Records URIs whose resolution is in progress and keeps them blocked on a UriBarrier until they
 * are released or the project finishes saving. track adds URIs to the pending set and begins them
 * on the barrier, while release ends them and drops them. A project listener registered in the
 * constructor ends every pending URI on the barrier and empties the set after each successful or
 * failed save. It does this under the same lock that track and release use.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.local.internal.proxies.UriBarrier;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

public class PendingResourceTracker {
    private Set<URI> pendingUris = new HashSet<URI>();
    private UriBarrier uriGuard;

    public PendingResourceTracker(IProject project,UriBarrier uriGuard) {
        // Subscribe to get pending resources Uris flushed when project is saved.
        project.addProjectListener(new ProjectListener() {
            @Override
            public void notify(ProjectEvent obj) {
                flushOnSave(obj);
            }

            public void flushOnSave(ProjectEvent projEvent) {
                if (projEvent.getEventType() == ProjectEventType.POST_SAVE ||
                        projEvent.getEventType() == ProjectEventType.FAILED_SAVE) {
                    synchronized (PendingResourceTracker.this) {
                        PendingResourceTracker.this.uriGuard.endResolve(pendingUris);
                        pendingUris.clear();
                    }
                }
            }
        });
        this.uriGuard = uriGuard;
    }

    public synchronized void track(Set<URI> uris) {
        pendingUris.addAll(uris);
        uriGuard.beginResolve(uris);
    }

    public synchronized void release(Set<URI> uris) {
        uriGuard.endResolve(uris);
        pendingUris.removeAll(uris);
    }
}
