package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Lock manager for one project, reached through ILockableProject. "My" and "context" in method
 * names refer to the current user and the current application context.
 */
public interface ILockManager {
    
    /**
     * @param lock
     * @return true if unlocking was successful, false otherwise.
     */
    public boolean unlock(ILock<?> lock);
    
    /**
     * Locking set of objects.
     * 
     * @param rollbackOnException
     *            if true, when exception is thrown, already executed locks are rolled back. if false, execute locks
     *            while it is possible.
     * @return Set of unsuccessful locks
     */
    Set<ILock<?>> lock(Collection<EObject> objects, boolean rollbackOnException, final IProgressMonitor monitor);
    
    /**
     * Locking object.
     * 
     * @param element
     *            lockable element
     * @param lockPossessedElements
     *            true, general case. If true, all elements, that {@code element} possess, will be locked too.
     */
    Set<IObjectLock> lock(EObject element, boolean lockPossessedElements, IProgressMonitor monitor);
    
    /**
     * Unlocking counterpart of the single-element lock; unlockPossessedElements mirrors
     * lockPossessedElements, and rollbackOnException means the same as in the collection lock.
     */
    Set<IObjectLock> unlock(EObject element, boolean unlockPossessedElements, boolean rollbackOnException);
    
    /**
     * Set form of unlock. Like the collection lock, it returns ILock values rather than
     * IObjectLock.
     */
    Set<ILock<?>> unlock(Set<EObject> elements, boolean unlockPossessedElements, boolean rollbackOnException);
    
    /**
     * {@code element} is thought to be need to lock: lockable and not yet locked.
     * 
     * @param element
     * @return is true, element needs to be lockable and not yet locked.
     */
    boolean needLock(EObject element);
    
    /**
     * Can lock object. When some object needs to be locked, it means, that it directly contained in {@link Resource}
     * (
     * {@link Resource#getContents()} is implemented) and is not locked yet.
     * 
     * @param element
     */
    boolean canLock(EObject element);
    
    /**
     * Can unlock, when: - element is locked by current user (checkout locks did not count) - element is not controlled
     * OR element is root-most controller of child-most controlled element
     * 
     * @param element
     */
    boolean canUnlock(EObject element);
    
    /**
     * Retrieves lockable parent closest to given element.
     * 
     * @param element
     */
    EObject getLockableParent(EObject element);
    
    /**
     * 
     * @param object
     * @return lock for {@code object}, null if it is not locked.
     */
    IObjectLock getLockForObject(EObject object);
    
    /**
     * 
     * @return objects that are locked by current project owner, never null.
     */
    List<IObjectLock> getMyLocks();
    
    /**
     * 
     * @param lock
     * @return true if given lock is my lock.
     */
    boolean isMyLock(ILock<?> lock);
    
    /**
     * 
     * @param lock
     * @return true if locking was made in current context.
     */
    boolean isContextLock(ILock<?> lock);
    
    /**
     * @return all locks on model elements existing in the project.
     */
    List<IObjectLock> getObjectLocks();
    
    /**
     * 
     * @return if true if any project element is locked.
     */
    boolean hasLocks();
    
    /**
     * Object locks held by the given user, as opposed to getMyLocks for the current one.
     */
    List<IObjectLock> getUserLocks(IUser user);
    
    List<IUser> getUsersHavingLocks();
    
    boolean isObjectLockedByMe(EObject selectedObject);
    
    /**
     * Locks queued to be released once the project is saved; the add and remove methods below edit
     * this same collection.
     */
    Collection<ILock<?>> getLocksToUnlockAfterSave();
    
    void removeLocksToUnlockAfterSave(ILock<?> lock);
    
    void addLocksToUnlockAfterSave(ILock<?> lock);
}
