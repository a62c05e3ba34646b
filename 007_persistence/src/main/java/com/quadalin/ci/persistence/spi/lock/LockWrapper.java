/*
 * Adapts an ILock over subject type K into an ILock over type T: date, user and context are
 * forwarded to the wrapped lock, while subclasses supply the T-typed subject, reading the original
 * through getWrappedSubject.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.lock.ILock;

import java.util.Date;

public abstract class LockWrapper<T, K> implements ILock<T>
{
    private ILock<K> lock;

    public LockWrapper(ILock<K> lock)
    {
        this.lock = lock;
    }

    public ILock<K> getLock()
    {
        return lock;
    }

    public Date getDate()
    {
        return lock.getDate();
    }

    public IUser getUser()
    {
        return lock.getUser();
    }

    protected K getWrappedSubject()
    {
        return lock.getSubject();
    }

    public ProjectDescriptor getContext()
    {
        return lock.getContext();
    }
}
