/*
 * Locking error about a project usage lock, holding the project, a location URI and the blocking
 * IProjectUsageLock for handlers to report.
 */
package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;

import org.eclipse.emf.common.util.URI;

public class ProjectUsageLockException extends LockingException {
    private static final long serialVersionUID = 1L;
    private URI uri;
    private IProject project;
    private IDecompositionLockService.IProjectUsageLock lock;

    public ProjectUsageLockException(IProject project,URI uri,IDecompositionLockService.IProjectUsageLock lock) {
        // Cause and message are both passed as null, so getMessage returns null for exceptions
        // built this way.
        this(project,uri,lock,null,null);
    }

    /**
     * The cause comes before the message here, the reverse order of the superclass constructor it
     * calls.
     */
    public ProjectUsageLockException(IProject project, URI uri, IDecompositionLockService.IProjectUsageLock lock, Throwable cause,
            String message) {
        super(message,cause);
        this.project = project;
        this.uri = uri;
        this.lock = lock;
    }

    public URI getLocationUri(){
        return uri;
    }

    public IProject getProject() {
        return project;
    }

    public IDecompositionLockService.IProjectUsageLock getLock() {
        return lock;
    }

}
