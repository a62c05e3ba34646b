/*
 * Narrows a wrapped lock manager's view to the locks, users and change events whose subject a
 * subclass accepts as in scope. Each query gets the full result from the wrapped manager through a
 * super call and passes each lock through isInScope, which picks the overridable subject check by
 * lock type. Both subject checks default to true, so nothing is dropped unless a subclass
 * overrides them. Listener registration wraps each caller's listener in a filtering listener and
 * records the pair, so that removal unregisters the wrapper the wrapped manager actually holds.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockEvent;
import com.quadalin.ci.persistence.lock.ILockListener;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.IResourceLock;
import com.quadalin.ci.persistence.lock.LockManagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public abstract class LockManagerFilter extends LockManagerWrapper
{
    /**
     * Keyed by the caller's listener; adding the same listener again overwrites its entry, so a
     * later removal finds only the newest wrapper.
     */
    private Map<ILockListener, ILockListener> originalToFilteredListenerMap =
            new HashMap<ILockListener, ILockListener>();

    protected LockManagerFilter(ILockManager lockManager)
    {
        super(lockManager);
    }

    @Override
    public void addLockListener(ILockListener listener)
    {
        FilteredLockListener filteredListener = new FilteredLockListener(listener);
        originalToFilteredListenerMap.put(listener, filteredListener);
        super.addLockListener(filteredListener);
    }

    @Override
    public void removeLockListener(ILockListener listener)
    {
        // A listener that was never added gives null and is ignored rather than passed to the
        // wrapped manager.
        ILockListener filteredListener = originalToFilteredListenerMap.remove(listener);
        if (filteredListener != null)
        {
            super.removeLockListener(filteredListener);
        }
    }

    @Override
    public List<IObjectLock> getMyLocks()
    {
        return filterList(super.getMyLocks());
    }

    @Override
    public List<IObjectLock> getObjectLocks()
    {
        return filterList(super.getObjectLocks());
    }

    @Override
    public boolean hasLocks()
    {
        // If the wrapped manager reports no locks at all, no scope check is needed.
        if (!super.hasLocks())
        {
            return false;
        }
        // A resource lock reported by isResourceLocked counts here without going through
        // isInScope; otherwise at least one object lock must be in scope.
        if (isResourceLocked())
        {
            return true;
        }
        for (IObjectLock objectLock : super.getObjectLocks())
        {
            if (isInScope(objectLock))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<IObjectLock> getUserLocks(IUser user)
    {
        return filterList(super.getUserLocks(user));
    }

    @Override
    public List<IUser> getUsersHavingLocks()
    {
        List<IUser> users = new ArrayList<IUser>();
        for (IUser user : super.getUsersHavingLocks())
        {
            // A user is kept only if at least one of their locks is in scope; a user whose two
            // locks are both out of scope is left out.
            if (!isFilteredListEmpty(super.getUserLocks(user)))
            {
                users.add(user);
            }
        }
        return users;
    }

    protected boolean isInScope(EObject eObject)
    {
        return true;
    }
    
    protected boolean isInScope(IProject project)
    {
        return true;
    }

    /**
     * Stops at the first in-scope lock, so an empty list counts as empty.
     */
    private boolean isFilteredListEmpty(List<? extends ILock<?>> list)
    {
        for (ILock<?> lock : list)
        {
            if (isInScope(lock))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new list in the original order.
     */
    private <T extends ILock<?>> List<T> filterList(List<T> list)
    {
        List<T> filteredList = new ArrayList<T>();
        for (T lock : list)
        {
            if (isInScope(lock))
            {
                filteredList.add(lock);
            }
        }
        return filteredList;
    }

    /**
     * Any lock that is neither an object lock nor a resource lock throws
     * UnsupportedOperationException, and that exception escapes from every filtering query.
     */
    protected boolean isInScope(ILock<?> lock)
    {
        if (lock instanceof IObjectLock)
        {
            return isInScope(((IObjectLock)lock).getSubject());
        }
        if (lock instanceof IResourceLock)
        {
            return isInScope(((IResourceLock)lock).getSubject());
        }
        throw new UnsupportedOperationException("Unknown lock type: " + lock.getClass());
    }

    private class FilteredLockListener implements ILockListener
    {
        private ILockListener listener;

        public FilteredLockListener(ILockListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void notifyLockChanged(ILockEvent event)
        {
            Object element = event.getElement();
            // Events whose element is neither an EObject nor an IProject, including a null
            // element, are dropped. Because && binds tighter than ||, each type test is paired
            // with its own scope check.
            if (element instanceof EObject && isInScope((EObject)element)
                    || element instanceof IProject && isInScope((IProject)element))
            {
                listener.notifyLockChanged(event);
            }
        }
    }
}
