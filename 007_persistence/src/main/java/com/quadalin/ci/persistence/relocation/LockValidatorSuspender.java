/*
 * Builds a dynamic proxy that acts as the compound primary lock manager and can also switch lock
 * validation off and on. Calls to Switchable methods go to this handler, and every other call is
 * forwarded to the compound manager. Disabling saves each sub-manager's validator and clears it;
 * enabling puts the saved validators back and forgets them.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockValidator;
import com.quadalin.ci.persistence.spi.lock.ICompoundPrimaryLockManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class LockValidatorSuspender implements InvocationHandler, Switchable
{
    private Map<ILockManager, ILockValidator> validators;
    private ICompoundPrimaryLockManager compoundManager;

    private LockValidatorSuspender(ICompoundPrimaryLockManager compoundManager)
    {
        this.validators = new HashMap<>();
        this.compoundManager = compoundManager;
    }

    public static SuspendableLockManager createProxy(ICompoundPrimaryLockManager compoundManager)
    {
        return (SuspendableLockManager) Proxy.newProxyInstance(LockValidatorSuspender.class.getClassLoader(), new Class[] { ILockManager.class, SuspendableLockManager.class }, new LockValidatorSuspender(compoundManager));
    }

    @Override
    public void setEnabled(boolean enable)
    {
        if (enable) // restore validators from backup
        {
            for (Map.Entry<ILockManager, ILockValidator> entry : validators.entrySet())
            {
                entry.getKey().setLockValidator(entry.getValue());
            }
            // Clearing the saved entries lets the next disable save validators again; managers
            // added after the disable are not touched here.
            validators.clear();
        }
        else
        {
            for (ILockManager lockManager : compoundManager.getAllLockManager())
            {
                // Managers already saved are skipped, so a second disable does not overwrite the
                // real validator with the null set by the first.
                if (!validators.containsKey(lockManager))
                {
                    validators.put(lockManager, lockManager.getLockValidator());
                    lockManager.setLockValidator(null);
                }
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        try
        {
            if (method.getDeclaringClass() == Switchable.class)
            {
                return method.invoke(this, args);
            }
            else
            {
                // Object methods such as equals and hashCode also take this branch and are
                // answered by the compound manager.
                return method.invoke(compoundManager, args);
            }
        }
        catch (InvocationTargetException e)
        {
            // Rethrows the target's own exception instead of the reflection wrapper, so callers of
            // the proxy see what the compound manager threw.
            throw e.getCause();
        }
    }

    interface SuspendableLockManager extends ILockManager, Switchable
    {
        // just to join two interfaces in one
    }
}
