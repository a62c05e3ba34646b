/*
 * Coordinates a project-wide runtime lock built from the locks that registered providers hand out.
 * Each lock() call asks every provider for its current Lock and records it in a depth-counted
 * entry. It then raises the depth of every active entry and takes each underlying lock. unlock()
 * lowers every depth and releases each lock once. A provider gets preLock when its entry's depth
 * goes from 0 to 1 and postUnlock when it drops back to 0. Registration, bookkeeping and unlock
 * all run under the object monitor.
 */
package com.quadalin.ci.persistence.internal.runtimelock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockProvider;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.services.AbstractProjectService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

public class RuntimeLockServiceImpl extends AbstractProjectService implements RuntimeLockService
{
    /**
     * Insertion-ordered, so providers are asked for locks in registration order; registering an
     * equal provider a second time has no effect.
     */
    private Set<RuntimeLockProvider> providers;
    /**
     * Entries for locks taken and not yet fully released; an entry leaves this set only when
     * unlock() brings its depth back to 0.
     */
    private Set<CountedLock> activeLocks;

    public RuntimeLockServiceImpl(IProject project)
    {
        super(project);
        providers = new LinkedHashSet<>();
        activeLocks = new LinkedHashSet<>();
    }

    @Override
    public synchronized void addRuntimeLockProvider(RuntimeLockProvider lockProvider)
    {
        if (lockProvider == null)
        {
            throw new IllegalArgumentException("Can not register null as lock provider.");
        }
        this.providers.add(lockProvider);
    }

    @Override
    public synchronized void removeRuntimeLockProvider(RuntimeLockProvider lockProvider)
    {
        this.providers.remove(lockProvider);
    }

    @Override
    public void lock()
    {
        List<CountedLock> locks;
        synchronized (this)
        {
            for (RuntimeLockProvider lockProvider : this.providers)
            {
                Lock lock = lockProvider.getLock();

                // A provider returning null adds nothing in this call, but any entry it added
                // earlier is still counted below.
                if (lock != null)
                {
                    CountedLock countedLock = new CountedLock(lock, lockProvider);
                    // CountedLock equality is by lock and provider identity, so a lock that is
                    // already active is not added again; the existing entry keeps its depth and
                    // the new object is dropped.
                    activeLocks.add(countedLock);
                }
            }

            // Every active entry is counted once per call, including entries from providers
            // removed since. LinkedHashSet keeps acquisition in insertion order.
            for (CountedLock countedLock : activeLocks)
            {
                countedLock.acquire();
            }
            // Snapshot taken under the monitor, because activeLocks may change once the monitor is
            // released.
            locks = new ArrayList<>(activeLocks);
        }
        // The locks are taken outside the monitor, so a holder waiting for it in unlock() is not
        // blocked by a caller waiting here for the locks.
        for (CountedLock countedLock : locks)
        {
            countedLock.lock.lock();
        }
    }

    @Override
    public synchronized void unlock()
    {
        // Releases each active entry once per call, mirroring lock(): after two nested lock()
        // calls the depth is 2; the first unlock() lowers it to 1 and unlocks once, and the second
        // lowers it to 0, calls postUnlock and removes the entry.
        for (Iterator<CountedLock> iterator = activeLocks.iterator(); iterator.hasNext();)
        {
            CountedLock countedLock = iterator.next();
            countedLock.release();
            if (countedLock.getDepth() == 0)
            {
                iterator.remove();
            }
        }
    }

    /**
     * Pairs a Lock with the provider that supplied it and counts nesting depth; depth is changed
     * only while the service monitor is held.
     */
    private static class CountedLock
    {
        private final Lock lock;
        private final RuntimeLockProvider provider;
        private int depth = 0;

        private CountedLock(Lock lock, RuntimeLockProvider provider)
        {
            if (lock == null)
            {
                throw new IllegalArgumentException("Lock can not be null.");
            }
            if (provider == null)
            {
                throw new IllegalArgumentException("Lock provider can not be null.");
            }
            this.lock = lock;
            this.provider = provider;
        }

        public int getDepth()
        {
            return depth;
        }

        public void acquire()
        {
            // preLock runs only on the first acquisition, so nested calls do not repeat it.
            if (depth == 0)
            {
                provider.preLock();
            }
            depth++;
        }

        public void release()
        {
            // The underlying lock is released before postUnlock is called, so the provider is
            // notified after the lock is free.
            depth--;
            lock.unlock();
            if (depth == 0)
            {
                provider.postUnlock();
            }
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            CountedLock other = (CountedLock) obj;

            // Both fields are compared by identity, and hashCode combines the same two fields, so
            // the set treats matching pairs as one entry.
            if ((lock != other.lock) || (provider != other.provider)) return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            int result = lock.hashCode();
            result = 31 * result + provider.hashCode();
            return result;
        }
    }

}
