/*
 * Enforces the decomposition lock on a project, and the usage lock for an attached project. Both
 * checks follow the same order. First they skip cases that need no lock, then read the current
 * lock from the project's IDecompositionLockService. They accept a lock that ILockManager reports
 * as the caller's own, optionally take the lock if it is free, and otherwise throw. Usage failures
 * carry a text built from the EMF attributes of the project usage record.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.IDecompositionLockService;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.lock.ProjectUsageLockException;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;

import java.util.Iterator;

import org.eclipse.emf.ecore.EAttribute;

public class DecompositionLockHelper {

    /**
     * Outcomes: a lock held by the caller returns. A free lock with lockIfFree returns if lock()
     * succeeds and otherwise throws with a null user. A free lock without lockIfFree also throws
     * with a null user. A lock held by anyone else throws and names that user when known.
     */
    public static void checkDecompositionLock(IProject project, boolean lockIfFree) {
        // a null project is not skipped; only new or read-only projects need no lock
        if (project != null && (project.isNew() || project.isReadOnly())) {
            return;
        }
        ILockManager lockManager = Locking.getLockManager(project);
        IDecompositionLockService decompositionLockService = Locking.getDecompositionLockService(project);
        IDecompositionLockService.IDecompositionLock obtainedLock = decompositionLockService.getLock();
        if (obtainedLock == null) {
            if (lockIfFree) {
                obtainedLock = decompositionLockService.lock();
                if (obtainedLock == null) {
                    throw new DecompositionLockException(
                            "Cannot obtain decomposition lock", (String) null);
                } else {
                    return;
                }
            }
            // Reached only when no lock exists and lockIfFree is false, so a lock that is merely
            // free still counts as a failure.
            throw new DecompositionLockException(
                    "Cannot obtain decomposition lock", (String) null);
        } else if (lockManager.isMyLock(obtainedLock)) {
            return;
        }
        // The name is null when the lock records no user. It goes both into the message and into
        // the exception's user argument.
        String user = obtainedLock.getUser() != null ? obtainedLock.getUser().getName() : null;
        throw new DecompositionLockException("Cannot obtain decomposition lock Project " + (project != null ? project.getName() : null) + " is locked by user " + user, user);
    }

    /**
     * Unlike the decomposition check, this also returns early when attached is new. Both project
     * and attached are dereferenced at once, so neither may be null.
     */
    public static void checkUsageLock(IProject project, IProject attached, boolean lockIfFree) {
        if (project.isNew() || attached.isNew() || project.isReadOnly()) {
            return;
        }
        ILockManager lockManager = Locking.getLockManager(project);
        IDecompositionLockService decompositionLockService = Locking.getDecompositionLockService(project);
        IDecompositionLockService.IProjectUsageLock usageLock = decompositionLockService.getUsageLock(attached);
        if (usageLock == null) {
            if (lockIfFree) {
                usageLock = decompositionLockService.lockUsage(attached);
                if (usageLock != null) {
                    return;
                }
            }
        } else if (lockManager.isMyLock(usageLock)) {
            return;
        }
        // Reached when the usage lock is held by someone else, or when it was free but not taken.
        // In the second case the usageLock handed to the exception is null.
        String details = getUsageDetails(project, attached);
        throw new ProjectUsageLockException(attached, attached.getLocationURI(), usageLock, null, details);
    }

    /**
     * Returns null when the project has no IProjectUsageManager service or no usage record for
     * attached. Otherwise it lists whether each project is primary, the location URI, and every
     * EMF attribute of the usage as name=value. String.valueOf turns null values into "null".
     */
    private static String getUsageDetails(IProject project, IProject attached) {
        IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
        if (usageManager != null) {
            AbstractProjectUsage usage = usageManager.getProjectUsage(attached);
            if (usage != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("Details: ");
                builder.append("(project is primary)=").append(project instanceof IPrimaryProject).append(", ");
                builder.append("(attached is primary)=").append(attached instanceof IPrimaryProject).append(", ");
                builder.append("attached.locationURI=").append(attached.getLocationURI()).append(", ");
                builder.append("usage details=[");
                Iterator<EAttribute> it = usage.eClass().getEAllAttributes().iterator();
                while (it.hasNext()) {
                    EAttribute attr = it.next();
                    builder.append(attr.getName()).append("=");
                    builder.append(String.valueOf(usage.eGet(attr)));
                    if (it.hasNext()) {
                        builder.append(", ");
                    }
                }
                builder.append("]");
                return builder.toString();
            }
        }
        return null;
    }
}
