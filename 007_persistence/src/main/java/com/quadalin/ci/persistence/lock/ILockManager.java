package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>
 * Represents the <code>ILockManager</code> interface. The methods of the interface control access to individual
 * modifiable elements or the whole project. Usually is subject of management by the {@link ILockService} or project
 * persistence manager like {@link ITeamworkProjectManager}.
 * </p>
 * 
 */
public interface ILockManager {

    /**
     * <p>
     * Tries to unlock the modifiable object pointed by the lock parameter. Returns true if unlock was successful.
     * </p>
     * 
     * @param lock <code>ILock</code> which needs to be unlocked
     * @return <code>true</code> for successfully unlocked or <code>false</code> when unlocking failed
     */
    boolean unlock(ILock lock);

    /**
     * <p>
     * Applies a lock on the modifiable elements denoted by the <code>elements</code> argument. Returns a
     * {@link java.util.Set} consisting of the locked or tentatively locked objects.
     * </p>
     * 
     * @param elements the to-be locked elements
     * @param recursively whether the locking is applied recursively
     * @param monitor the progress monitor to display the progress of locking
     * @return a {@link java.util.Set Set} object containing the locked elements
     */
    Set<ILock> lock(Collection<EObject> elements, boolean recursively, IProgressMonitor monitor);

    /**
     * <p>
     * Applies a lock on the modifiable element denoted by the <code>element</code> argument. Returns a {@link Set Set}
     * consisting of the locked or tentatively locked object.
     * </p>
     * 
     * @param element the element to be locked
     * @param recursively whether the recursive application of the lock is required or not
     * @param m the progress monitor to display the progress of locking
     * @return a {@link java.util.Set#size() single-element} {@link Set} object representing the locked elements
     */
    Set<IObjectLock> lock(EObject element, boolean recursively, IProgressMonitor m);

    /**
     * <p>
     * Called by the ProjectPersistenceManager to unlock without preparing rollback.
     * </p>
     * 
     * @param element The element which locks have to be unlocked.
     * @param recursive The boolean argument which define whether should be locked this element recursively.
     * @param tentative Tentative unlocking doesn't cause change of locking state.
     * @return Set of unlocked locks.
     */
    Set<IObjectLock> unlock(EObject element, boolean recursive, boolean tentative);

    /**
     * <p>
     * Removes the lock from the {@link Set} of modifiable objects.
     * </p>
     * 
     * @param elements put together for unlocking
     * @param recursively whether the locking is applied recursively
     * @param tentative whether performing unlocking makes pending some other updates
     * @return a {@link java.util.Set Set} object containing the remaining locks as non-synchronized objects after the
     *         removal
     */
    Set<ILock> unlock(Set<EObject> elements, boolean recursively, boolean tentative);

    /**
     * <p>
     * Tests whether the modifiable element denoted by the <code>element</code> argument needs a lock. Any element in a
     * decomposition requires a lock only in the time of updating decomposition and should have a lock.
     * </p>
     * 
     * @param element the element to be checked for locking needs
     * @return true if needed to lock this element, false if no need the artifact object identifies an element that needs
     *         a lock
     */
    boolean needLock(EObject element);

    /**
     * <p>
     * Tests whether the modifiable element denoted by the <code>element</code> argument can be locked. Locking can be
     * applied if there is no other user lock for any of the element's ancestor or relating other users.
     * </p>
     * 
     * @param element the element to be checked for possible locking
     * @return <code>true</code> if the <code>element</code> can be locked
     */
    boolean canLock(EObject element);

    /**
     * <p>
     * Tests whether the modifiable element denoted by the <code>element</code> argument can be unlocked. Unlocking can
     * be applied if locking is applied for the <code>element</code> and the current user locking it is the element's
     * locking owner.
     * </p>
     * 
     * @param element the element to be checked for possible unlocking
     * @return <code>true</code> if the <code>element</code> possibly has a lock
     */
    boolean canUnlock(EObject element);

    /**
     * <p>
     * Provides the nearest lockable ancestor of the <code>artifact</code> argument. This can be the closest ancestor
     * lockable element or the element itself. This method garantees the identification of <code>element</code> to be
     * lockable.
     * </p>
     * 
     * @param element the specified element to be located
     * @return nearest lockable ancestor of the specified <code>element</code>
     */
    EObject getLockableParent(EObject element);

    /**
     * <p>
     * Returns lock for element.
     * </p>
     * 
     * @param element an element for which a lock is requested
     * @return an instance of the {@link ILock} object specific for the passed <code>element</code> or <code>null</code>
     *         if this modifiable element has not been locked previously.
     */
    IObjectLock getLockForObject(EObject element);

    /**
     * <p>
     * Returns the to-be unlocked lock for all objects locked in this project.
     * </p>
     * 
     * @return other locks currently present on the objects in this project or empty <code>List</code> if there is no
     *         lock
     */
    List<IObjectLock> getMyLocks();

    /**
     * <p>
     * Tests whether lock is the lock locked by this session.
     * </p>
     * 
     * @param lock to-be checked <code>ILock</code>
     * @return true if lock locks an identified object by my session and false if somebody else locks an identified
     *         object
     */
    boolean isMyLock(ILock<?> lock);

    /**
     * <p>
     * Tests whether the given lock is related to a container element.
     * </p>
     * 
     * @param lock to-be <code>ILock</code>
     * @return true if lock locks an identified object by my session or somebody else, and false if object is not locked
     */
    boolean isContextLock(ILock<?> lock);

    /**
     * <p>
     * Returns the current locks present on the objects in this project. The locks include all sort of locking present on
     * any element not regarding its first level locking qualification to the model.Returns empty <code>List</code> if
     * there is no lock.
     * </p>
     * 
     * @return other locks currently present on the objects in this project or empty <code>List</code> if there is no
     *         lock
     */
    List<IObjectLock> getObjectLocks();

    /**
     * <p>
     * Can be used to test if the model contains some locked elements or any elements locked state needs as. This can be
     * a lock done by the current user and also from any other user in case this user has permissions to lock. Return
     * <code>true</code> if at least one element lock exists that with certainty needs a lock or <code>false</code> is no
     * there is no lock to discover.
     * </p>
     * 
     * @return Return true if there exists some lock
     */
    boolean hasLocks();

    /**
     * <p>
     * Provides all lock reserved by the specified <code>user</code>. The returned locks are based on the current lock
     * statuses as located in the project model.
     * </p>
     * 
     * @param user a certain user
     * @return other locks currently present on the objects in this project or empty <code>List</code> if there is no
     *         lock
     */
    List<IObjectLock> getUserLocks(IUser user);

    /**
     * <p>
     * Provides all users who have some locked objects.
     * </p>
     * 
     * @return others users participated in locking the objects in this project or empty <code>List</code> if there is no
     *         user
     */
    List<IUser> getUsersHavingLocks();

    /**
     * Locks the project resource.
     * 
     * @param m the progress monitor to display the progress of resource locking
     * @return the resource lock
     */
    IResourceLock lockResource(IProgressMonitor m);

    /**
     * Unlock resource;
     * 
     * @return if true resource was unlocked, false otherwise
     */
    boolean unlockResource();

    /**
     * Method returns resource lock type.
     * 
     * @return type of resource lock
     */
    IResourceLock getResourceLock();

    /**
     * Method is for asking teamwork project if resource is locked.
     * 
     * @return true when resource is locked.
     */
    boolean isResourceLocked();

    /**
     * Method is for asking teamwork project if resource is locked by current user.
     * 
     * @return true when resource is locked by current user.
     */
    boolean isResourceLockedByMe();

    /**
     * Method used for asking project if object in project is locked by current session
     * 
     * @param object
     * @return true when object is locked by current session (fully equal to lockService.canUnlock(object) )
     */
    boolean isObjectLockedByMe(EObject object);

    /**
     * Adds listener to be notified when a certain model element locking state is changed.
     * 
     * @param listener to be added as <code>ILockListener</code>
     */
    void addLockListener(ILockListener listener);

    /**
     * Removes listener from tracks of the model element state.
     * 
     * @param listener to be removed as <code>ILockListener</code>
     */
    void removeLockListener(ILockListener listener);

    /**
     * @return the listeners added to this lock manager
     */
    Collection<ILockListener> getLockListeners();

    /**
     * Returns true when object can be locked only with strategy which creates a snapshot. It is needed in order to
     * allow unlocking without saving changes.
     * 
     * @param object
     * @return true
     */
    boolean isRollbackRequiredForUnlock(EObject object);

    /**
     * Lock manager may hold some state which can cause problems e.g. when project file location is changed.
     */
    void reinitialize();

    /**
     * Return true if queried lock manager can lock or unlock some object.
     * 
     * @param monitor
     * @return true
     */
    public boolean readyToLock(IProgressMonitor monitor);

    /**
     * The method sets the lock validator
     * 
     * @param validator
     */
    void setLockValidator(ILockValidator validator);

    /**
     * The method returns the lock validator
     * 
     * @return
     */
    ILockValidator getLockValidator();

    /**
     * Locks kept for release around a save. The type does not say whether the result is a live
     * view or a copy, or in what order it comes. ILock<?> admits any lock kind, including
     * IResourceLock and the decomposition locks, since they all extend ILock.
     */
    Collection<ILock<?>> getLocksToUnlockAfterSave();

    /**
     * Takes a single lock out of that after-save collection.
     */
    void removeLocksToUnlockAfterSave(ILock<?> lock);

    /**
     * Adds a single lock to that after-save collection. The interface makes no promise about
     * adding the same lock twice.
     */
    void addLocksToUnlockAfterSave(ILock<?> lock);
}
