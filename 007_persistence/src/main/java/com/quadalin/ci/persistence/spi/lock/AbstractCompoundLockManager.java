/*
 * Presents several lock managers as one ILockManager. Calls about one object go to the manager
 * picked by getLockManager(EObject). Bulk calls group objects by manager first and then merge the
 * results, and query calls gather results from every manager in getAllLockManager. Resource-lock
 * calls go only to the primary project's manager. The listener list and the validator are stored
 * here and pushed to existing managers; subclasses apply them to other managers through
 * setLockManagerValidator, addLockListeners and removeLockListeners.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockListener;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockValidator;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.IResourceLock;
import com.quadalin.ci.persistence.lock.Locking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public abstract class AbstractCompoundLockManager implements ILockManager {
    
    /**
     * Progress work given to each manager; with 3 managers the task totals 3000 and each
     * sub-monitor receives 1000.
     */
    static final int ticks = 1000;
    
    /**
     * Locks registered on the compound itself; getLocksToUnlockAfterSave merges them with the
     * managers' own lists, and addIfAbsent keeps each lock in this list at most once.
     */
    protected CopyOnWriteArrayList<ILock<?>> locksToUnlockAfterSave = new CopyOnWriteArrayList<ILock<?>>();

    /**
     * Last validator set on the compound; setLockValidator pushes it to current managers, and
     * setLockManagerValidator applies it to a single manager.
     */
    private ILockValidator lockValidator;
    /**
     * Copy-on-write, so the loops that copy listeners onto managers iterate a snapshot and cannot
     * fail with a concurrent modification.
     */
    protected List<ILockListener> lockListeners = new CopyOnWriteArrayList<ILockListener>();

    protected abstract Set<ILockManager> getAllLockManager();
    protected abstract ILockManager getLockManager(EObject eObject);
    /**
     * May return null; isMyLock and removeLocksToUnlockAfterSave check for it before delegating.
     */
    @CheckForNull
    protected abstract ILockManager getLockManager(ILock<?> iLock);
    public abstract ILockableProject getPrimaryProject();
    protected abstract ILockManager getPrimaryProjectLockManager();

    /**
     * Builds one set per manager; for example, a and b owned by M1 and c owned by M2 give
     * {M1:{a,b}, M2:{c}}. A repeated object collapses in its HashSet, and empty input gives an
     * empty map.
     */
    public Map<ILockManager, Set<EObject>> getListByGroup(Collection<EObject> eObjectss) {
        Map<ILockManager, Set<EObject>> res = new HashMap<ILockManager, Set<EObject>>();
        for (EObject eObject : eObjectss) {
            ILockManager manager = getLockManager(eObject);
            Set<EObject> eobjects = res.get(manager);
            if (eobjects == null) {
                eobjects = new HashSet<EObject>();
                res.put(manager, eobjects);
            }
            eobjects.add(eObject);
        }
        return res;
    }

    /**
     * Hands the stored validator to one manager; if setLockValidator was never called, that value
     * is null.
     */
    protected void setLockManagerValidator(ILockManager manager) {
        manager.setLockValidator(lockValidator);
    }

    /**
     * Copies every registered listener onto one manager; removeLockListeners undoes this for the
     * same list.
     */
    protected void addLockListeners(ILockManager manager) {
        for (ILockListener listener : lockListeners) {
            manager.addLockListener(listener);
        }
    }

    protected void removeLockListeners(ILockManager manager) {
        for (ILockListener listener : lockListeners) {
            manager.removeLockListener(listener);
        }
    }

    public ILockManager getLockManager(IProject project) {
        // Identity comparison: only the exact primary project instance uses the primary manager,
        // and any other project is resolved through Locking.
        return project == getPrimaryProject() ? getPrimaryProjectLockManager() : Locking.getLockManager(project);
    }

    /**
     * Routes by the type of the lock's subject; any other subject, including null, falls through
     * to the IllegalArgumentException.
     */
    public boolean unlock(ILock lock) {
        Object subject = lock.getSubject();
        if (subject instanceof EObject) {
            return getLockManager((EObject) subject).unlock(lock);
        } else if (subject instanceof IProject) {
            return getLockManager((IProject) subject).unlock(lock);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Runs one task split evenly across the managers that own the given objects, and merges every
     * returned lock into one set. Cancellation is checked before each manager, so the
     * CancellationException is thrown between groups rather than in the middle of one. done() runs
     * in the finally block on every path.
     */
    public Set<ILock> lock(Collection<EObject> eObjectss, boolean askLocks, IProgressMonitor monitor) {
        // If a null is passed, a new NullProgressMonitor is created
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        Set<ILock> res = new HashSet<ILock>();
        try {
            Map<ILockManager, Set<EObject>> map = getListByGroup(eObjectss);
            Set<ILockManager> lockManagers = map.keySet();
            // With objects spread over 2 managers the task is 2000 units, and each manager.lock
            // call consumes its 1000 through its own sub-monitor.
            monitor.beginTask("Locking...", lockManagers.size() * ticks);
            for (ILockManager manager : lockManagers) {
                if (monitor.isCanceled()) {
                    throw new CancellationException();
                }
                Set<ILock> locks = manager.lock(map.get(manager), askLocks, new SubProgressMonitor(monitor, ticks));
                res.addAll(locks);
            }
            return res;
        } finally {
            monitor.done();
        }
    }

    /**
     * Only the monitor is defaulted here; the single owning manager does all the work.
     */
    public Set<IObjectLock> lock(EObject eObject, boolean askLocks, IProgressMonitor monitor) {
        // If a null is passed, a new NullProgressMonitor is created
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        return getLockManager(eObject).lock(eObject, askLocks, monitor);
    }

    public Set<IObjectLock> unlock(EObject eObject, boolean askLocks, boolean doNotSync) {
        return getLockManager(eObject).unlock(eObject, askLocks, doNotSync);
    }

    /**
     * Same grouping as the bulk lock method, but without progress reporting or cancellation
     * checks.
     */
    public Set<ILock> unlock(Set<EObject> eObjects, boolean askLocks, boolean doNotSync) {
        Set<ILock> res = new HashSet<ILock>();

        Map<ILockManager, Set<EObject>> map = getListByGroup(eObjects);
        for (ILockManager manager : map.keySet()) {
            res.addAll(manager.unlock(map.get(manager), askLocks, doNotSync));
        }
        return res;
    }

    /**
     * This method and the next ones simply forward to the manager that owns the object.
     */
    public boolean needLock(EObject eObject) {
        return getLockManager(eObject).needLock(eObject);
    }

    public boolean canLock(EObject eObject) {
        return getLockManager(eObject).canLock(eObject);
    }

    public boolean canUnlock(EObject eObject) {
        return getLockManager(eObject).canUnlock(eObject);
    }

    public EObject getLockableParent(EObject eObject) {
        return getLockManager(eObject).getLockableParent(eObject);
    }

    public IObjectLock getLockForObject(EObject eObject) {
        return getLockManager(eObject).getLockForObject(eObject);
    }

    /**
     * Concatenates every manager's list into an ArrayList, so a lock returned by two managers
     * appears twice.
     */
    public List<IObjectLock> getMyLocks() {
        Set<ILockManager> lockManagers = getAllLockManager();
        List<IObjectLock> res = new ArrayList<IObjectLock>();
        for (ILockManager manager : lockManagers) {
            res.addAll(manager.getMyLocks());
        }
        return res;
    }

    public boolean isMyLock(ILock<?> iLock) {
        ILockManager manager = getLockManager(iLock);
        // A lock with no owning manager counts as not mine.
        return manager != null && manager.isMyLock(iLock);
    }

    public List<IObjectLock> getObjectLocks() {
        Set<ILockManager> lockManagers = getAllLockManager();
        List<IObjectLock> res = new ArrayList<IObjectLock>();
        for (ILockManager manager : lockManagers) {
            res.addAll(manager.getObjectLocks());
        }
        return res;
    }

    public boolean hasLocks() {
        Set<ILockManager> lockManagers = getAllLockManager();
        boolean res = false;
        for (ILockManager manager : lockManagers) {
            // Uses a non-short-circuit OR, so hasLocks is called on every manager even after one
            // has returned true; with no managers the result is false.
            res |= manager.hasLocks();
        }
        return res;
    }

    public List<IObjectLock> getUserLocks(IUser user) {
        Set<ILockManager> lockManagers = getAllLockManager();
        List<IObjectLock> res = new ArrayList<IObjectLock>();
        for (ILockManager manager : lockManagers) {
            res.addAll(manager.getUserLocks(user));
        }
        return res;
    }

    /**
     * Removes duplicates by user id: the first instance seen for each id is kept, in order of
     * first appearance across managers.
     */
    public List<IUser> getUsersHavingLocks() {
        Set<ILockManager> lockManagers = getAllLockManager();
        List<IUser> res = new ArrayList<IUser>();
        Set<String> ids = new HashSet<String>();
        for (ILockManager manager : lockManagers) {
            List<IUser> users = manager.getUsersHavingLocks();
            for (IUser user : users) {
                String userId = user.getId();
                if (!ids.contains(userId)) {
                    ids.add(userId);
                    res.add(user);
                }
            }
        }

        return res;
    }

    /*
     * Resource locking is always delegated to the primary project lock manager.
     */
    public IResourceLock lockResource(IProgressMonitor monitor) {
        // If a null is passed, a new NullProgressMonitor is created
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        return getPrimaryProjectLockManager().lockResource(monitor);
    }

    /**
     * Like lockResource, these resource queries look only at the primary manager.
     */
    public boolean unlockResource() {
        return getPrimaryProjectLockManager().unlockResource();
    }

    public IResourceLock getResourceLock() {
        return getPrimaryProjectLockManager().getResourceLock();
    }

    public boolean isResourceLocked() {
        return getPrimaryProjectLockManager().isResourceLocked();
    }

    public boolean isResourceLockedByMe() {
        return getPrimaryProjectLockManager().isResourceLockedByMe();
    }
    
    public boolean isObjectLockedByMe(EObject eObject) {
        return getLockManager(eObject).isObjectLockedByMe(eObject);
    }

    /**
     * The listener is stored once here, but it is added to every current manager on each call;
     * whether a manager ignores a second add depends on that manager.
     */
    public void addLockListener(ILockListener lockListener) {
        if (!lockListeners.contains(lockListener)) {
            lockListeners.add(lockListener);
        }
        Set<ILockManager> managers = getAllLockManager();
        for (ILockManager manager : managers) {
            manager.addLockListener(lockListener);
        }
    }

    /**
     * Removes the listener from the stored list and from every current manager.
     */
    public void removeLockListener(ILockListener lockListener) {
        lockListeners.remove(lockListener);
        Set<ILockManager> managers = getAllLockManager();
        for (ILockManager manager : managers) {
            manager.removeLockListener(lockListener);
        }
    }

    public boolean isRollbackRequiredForUnlock(EObject eObject) {
        return getLockManager(eObject).isRollbackRequiredForUnlock(eObject);
    }

    public void reinitialize() {
        Set<ILockManager> managers = getAllLockManager();
        for (ILockManager manager : managers) {
            manager.reinitialize();
        }
    }

    public boolean readyToLock(IProgressMonitor monitor) {
        // If a null is passed, a new NullProgressMonitor is created
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        Set<ILockManager> lockManagers = getAllLockManager();
        int managerSize = lockManagers.size();
        try {
            // Create progress monitor
            monitor.beginTask("", managerSize * ticks);
            boolean readyToLockAll = true;
            for (ILockManager lockManager : lockManagers) {
                // &= does not short-circuit, so every manager runs readyToLock and consumes its
                // sub-monitor; the result is true only if all managers agree, and true when there
                // are none.
                readyToLockAll &= lockManager.readyToLock(new SubProgressMonitor(monitor, ticks));
            }
            return readyToLockAll;
        } finally {
            monitor.done();
        }
    }

    /**
     * Stores the validator and pushes it to every current manager; a null value is passed on
     * unchanged.
     */
    public void setLockValidator(ILockValidator newLockValidator) {
        lockValidator = newLockValidator;
        Set<ILockManager> managers = getAllLockManager();
        for (ILockManager manager : managers) {
            manager.setLockValidator(newLockValidator);
        }
    }

    /**
     * The union goes into a fresh HashSet, which drops locks listed both here and in a manager;
     * callers get a read-only view of that copy.
     */
    public Collection<ILock<?>> getLocksToUnlockAfterSave() {
        Set<ILockManager> managers = getAllLockManager();
        Set<ILock<?>> locks = new HashSet<ILock<?>>();
        for (ILockManager manager : managers) {
            locks.addAll(manager.getLocksToUnlockAfterSave());
        }
        locks.addAll(locksToUnlockAfterSave);
        return Collections.unmodifiableCollection(locks);
    }

    public void removeLocksToUnlockAfterSave(ILock<?> toUnlock) {
        locksToUnlockAfterSave.remove(toUnlock);
        // Removed from this compound's list and, when one is found, the owning manager's list.
        ILockManager manager = getLockManager(toUnlock);
        if (manager != null) {
            manager.removeLocksToUnlockAfterSave(toUnlock);
        }
    }

    public void addLocksToUnlockAfterSave(ILock<?> toUnlock) {
        // Only the compound's own list changes; no manager's list is touched.
        locksToUnlockAfterSave.addIfAbsent(toUnlock);
    }

    public ILockValidator getLockValidator() {
        return lockValidator;
    }
}
