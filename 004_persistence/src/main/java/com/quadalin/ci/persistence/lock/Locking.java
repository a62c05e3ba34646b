/*
 * Static helpers for reaching a project's locking services: the lock manager comes from casting
 * the project to a lockable project, and the decomposition lock service is requested from the
 * project's services.
 */
package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;

public class Locking {
    
    /**
     * The cast throws ClassCastException for a project that is not lockable, so callers check
     * isProjectLockable first.
     */
    public static ILockableProject get(IProject project) {
        return (ILockableProject) project;
    }
    
    public static ILockManager getLockManager(IProject project) {
        return get(project).getLockManager();
    }
    
    public static boolean isProjectLockable(IProject project) {
        return project instanceof ILockableProject;
    }
    
    public static IDecompositionLockService getDecompositionLockService(IProject project) {
        return project.getService(IDecompositionLockService.class);
    }
}
