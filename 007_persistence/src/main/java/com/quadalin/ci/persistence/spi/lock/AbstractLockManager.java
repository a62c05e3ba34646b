/*
 * Base lock manager bound to one project and one user. The constructor registers it as a project
 * listener, and on POST_SAVE it unlocks each pending lock in its after-save list. Locks whose
 * unlock returns true are dropped, and an event is fired when the list changes. Subclasses supply
 * unlock, getUserLocks, getLockForObject and isContextLock; the methods here filter a user's locks
 * down to context locks and send change events to AbstractLockManagerListener instances.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.event.AbstractEventSupport;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockValidator;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.personalization.Users;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.ecore.EObject;

/**
 * A common base for lock manager implementations.
 *
 */
public abstract class AbstractLockManager implements ILockManager, ProjectListener {

    /**
     * Stays ILockValidator.ALWAYS until setLockValidator replaces it.
     */
    private ILockValidator validator = ILockValidator.ALWAYS;
    private IProject project;
    private IUser user;

    /**
     * locks to unlock after save operation
     */
    private List<ILock<?>> locksToUnlockAfterSave = new CopyOnWriteArrayList<ILock<?>>();

    /**
     * Each fired event is forwarded to listener.notify.
     */
    private AbstractEventSupport<AbstractLockManagerListener, AbstractLockManagerEvent> eventSupport =
            new AbstractEventSupport<AbstractLockManagerListener, AbstractLockManagerEvent>() {
                @Override
                protected void notify(AbstractLockManagerListener listener, AbstractLockManagerEvent event) {
                    listener.notify(event);
                }
            };

    /**
     * Constructor.
     *
     * @param project The project this manager handles locks for.
     */
    protected AbstractLockManager(IProject project) {
        // The current user comes from the Users service of the project's repository.
        this(project, Users.get(project.getProjectRepository()).getCurrentUser());
    }

    /**
     * Constructor for subclasses.
     *
     * @param project The project this manager handles locks for.
     * @param user    The current user to associate the locks with.
     */
    protected AbstractLockManager(IProject project, IUser user) {
        this.project = project;
        this.user = user;
        // Registration happens inside the constructor, so POST_SAVE events can reach notify as
        // soon as the project fires them.
        project.addProjectListener(this);
    }

    /**
     * Returns current user.
     *
     * @return Current user.
     */
    protected IUser getUser() {
        return user;
    }

    /**
     * Returns project this manager handles locks for.
     *
     * @return Project.
     */
    protected IProject getProject() {
        return project;
    }

    public ILockValidator getLockValidator() {
        return validator;
    }

    public void setLockValidator(ILockValidator validator) {
        this.validator = validator;
        // Subclasses react to the new validator in this hook.
        configureLockValidator();
    }

    /**
     * This method is called after<br> {@link #setLockValidator(ILockValidator)} is called.<br> ILockValidator.ALWAYS is provided as the default lock validator
     */
    protected abstract void configureLockValidator();

    public Collection<ILock<?>> getLocksToUnlockAfterSave() {
        // Read-only view backed by the live list, so it reflects later additions and removals.
        return Collections.unmodifiableList(locksToUnlockAfterSave);
    }

    /**
     * Listens to project events to remove locksToUnlockAfterSave when save is done.
     */
    public void notify(ProjectEvent event) {
        // Example: with [L1, L2], if unlock(L1) returns true and unlock(L2) returns false, only L1
        // is removed and L2 waits for the next save. One event fires, and none fires when nothing
        // was unlocked. Removal happens after the loop in a single removeAll.
        if (event.getEventType() == ProjectEventType.POST_SAVE) {
            List<ILock<?>> removed = new ArrayList<ILock<?>>();
            for (ILock<?> lock : locksToUnlockAfterSave) {
                if (unlock(lock)) {
                    removed.add(lock);
                }
            }
            if (!removed.isEmpty()) {
                locksToUnlockAfterSave.removeAll(removed);
                fireAbstractLockManagerEvent(AbstractLockManagerEvent.EventType.LOCKS_TO_UNLOCK_AFTER_SAVE_CHANGED);
            }
        }
    }

    public void removeLocksToUnlockAfterSave(ILock<?> toUnlock) {
        // The event fires even when the lock was not in the list.
        locksToUnlockAfterSave.remove(toUnlock);
        fireAbstractLockManagerEvent(AbstractLockManagerEvent.EventType.LOCKS_TO_UNLOCK_AFTER_SAVE_CHANGED);
    }

    public void addLocksToUnlockAfterSave(ILock<?> toUnlock) {
        // Unlike the compound manager's addIfAbsent, this allows the same lock to be added twice.
        locksToUnlockAfterSave.add(toUnlock);
        fireAbstractLockManagerEvent(AbstractLockManagerEvent.EventType.LOCKS_TO_UNLOCK_AFTER_SAVE_CHANGED);
    }

    public List<IObjectLock> getMyLocks() {
        // Entries that isContextLock rejects are removed from the list returned by getUserLocks
        // before it is returned.
        List<IObjectLock> myLocks = getUserLocks(getUser());
        // Get rid of locks that are not context locks
        Iterator<IObjectLock> iterator = myLocks.iterator();
        while (iterator.hasNext()) {
            ILock<?> lock = iterator.next();
            if (!isContextLock(lock)) {
                iterator.remove();
            }
        }
        return myLocks;
    }

    public boolean isMyLock(ILock<?> iLock) {
        // Current user, his locks
        if (!iLock.getUser().equals(getUser())) {
            return false;
        }
        if (!isContextLock(iLock)) {
            return false;
        }
        return true;
    }

    public boolean isObjectLockedByMe(EObject eobject) {
        IObjectLock lockForObject = getLockForObject(eobject);
        // An object with no lock is not locked by me.
        if (lockForObject != null) {
            if (isMyLock(lockForObject)) {
                return true;
            }
        }
        return false;
    }

    public void addAbstractLockManagerListener(AbstractLockManagerListener listener) {
        eventSupport.addListener(listener);
    }

    public void removeAbstractLockManagerListener(AbstractLockManagerListener listener) {
        eventSupport.removeListener(listener);
    }

    protected void fireAbstractLockManagerEvent(AbstractLockManagerEvent.EventType type) {
        // The event carries its type and this manager as the source.
        eventSupport.fireEvent(new AbstractLockManagerEvent(type, this));
    }
}
