/*
 * Forwards lock-manager calls unchanged to one wrapped ILockManager, so a subclass overrides only
 * the operations it wants to alter and inherits plain delegation for the rest. The wrapped manager
 * is set once by the constructor and subclasses reach it through getManager. Eight interface
 * methods are not implemented here: isMyLock, isContextLock, getLockListeners, the two
 * lock-validator accessors and the three locks-to-unlock-after-save methods. A concrete subclass
 * must provide them.
 */
package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Helper-wrapper for delegating of lock manager operation.
 * 
 */
public abstract class LockManagerWrapper implements ILockManager {
    /**
     * Assigned only in the constructor. There is no null check, so a null manager only surfaces as
     * a NullPointerException on the first forwarded call.
     */
    private ILockManager manager;

    /**
     * Puts manager to the field to which all operations will be delegated.
     * 
     * @param manager
     */
    protected LockManagerWrapper(ILockManager manager) {
        this.manager = manager;
    }

    /**
     * Provides access to the wrapped manager.
     * 
     * @return The wrapped manager.
     */
    protected final ILockManager getManager() {
        // Final, so subclasses cannot swap the delegate. An overriding method can call through it
        // to reach the wrapped behaviour.
        return manager;
    }

    @Override
    public boolean unlock(ILock lock) {
        // Returns the wrapped manager's result unchanged. The wrapper adds no checks before or
        // after any forwarded call.
        return manager.unlock(lock);
    }

    @Override
    public Set<ILock> lock(Collection<EObject> elements, boolean recursively, IProgressMonitor m) {
        // The collection form returns Set<ILock>. A single EObject argument instead resolves to
        // the overload below, which returns Set<IObjectLock>.
        return manager.lock(elements, recursively, m);
    }

    @Override
    public Set<IObjectLock> lock(EObject element, boolean recursively, IProgressMonitor m) {
        return manager.lock(element, recursively, m);
    }

    @Override
    public Set<IObjectLock> unlock(EObject element, boolean recursive, boolean tentative) {
        return manager.unlock(element, recursive, tentative);
    }

    @Override
    public Set<ILock> unlock(Set<EObject> elements, boolean recursively, boolean tentative) {
        return manager.unlock(elements, recursively, tentative);
    }

    @Override
    public boolean needLock(EObject element) {
        return manager.needLock(element);
    }

    @Override
    public boolean canLock(EObject element) {
        return manager.canLock(element);
    }

    @Override
    public boolean canUnlock(EObject element) {
        return manager.canUnlock(element);
    }

    @Override
    public EObject getLockableParent(EObject element) {
        return manager.getLockableParent(element);
    }

    @Override
    public IObjectLock getLockForObject(EObject element) {
        return manager.getLockForObject(element);
    }

    @Override
    public List<IObjectLock> getMyLocks() {
        return manager.getMyLocks();
    }

    @Override
    public List<IObjectLock> getObjectLocks() {
        return manager.getObjectLocks();
    }

    @Override
    public boolean hasLocks() {
        return manager.hasLocks();
    }

    @Override
    public List<IObjectLock> getUserLocks(IUser user) {
        return manager.getUserLocks(user);
    }

    @Override
    public List<IUser> getUsersHavingLocks() {
        return manager.getUsersHavingLocks();
    }

    @Override
    public IResourceLock lockResource(IProgressMonitor m) {
        return manager.lockResource(m);
    }

    @Override
    public boolean unlockResource() {
        return manager.unlockResource();
    }

    @Override
    public IResourceLock getResourceLock() {
        return manager.getResourceLock();
    }

    @Override
    public boolean isResourceLocked() {
        return manager.isResourceLocked();
    }

    @Override
    public boolean isResourceLockedByMe() {
        return manager.isResourceLockedByMe();
    }

    @Override
    public boolean isObjectLockedByMe(EObject object) {
        return manager.isObjectLockedByMe(object);
    }

    @Override
    public void addLockListener(ILockListener listener) {
        // Registration happens on the wrapped manager. The wrapper keeps no listener list of its
        // own.
        manager.addLockListener(listener);
    }

    @Override
    public void removeLockListener(ILockListener listener) {
        manager.removeLockListener(listener);
    }

    /**
     * Returns true when object can be locked only with strategy which creates a snapshot. It is needed in order to
     * allow unlocking without saving changes.
     * 
     * @param object
     * @return true
     */
    @Override
    public boolean isRollbackRequiredForUnlock(EObject object) {
        return manager.isRollbackRequiredForUnlock(object);
    }

    @Override
    public void reinitialize() {
        // Any state reset happens in the wrapped manager. The wrapper itself holds only the
        // delegate reference.
        manager.reinitialize();
    }

    @Override
    public boolean readyToLock(IProgressMonitor m) {
        return manager.readyToLock(m);
    }
}
