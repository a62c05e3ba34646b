/*
 * Holds interceptor lists keyed by an enum operation and runs every interceptor registered for an
 * operation, in registration order, each with a share of the caller's progress monitor. The map is
 * guarded by its own lock, and each list is a CopyOnWriteArrayList, so adding or removing
 * interceptors during a run leaves the iteration in progress untouched.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.spi.interceptor.IInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class InterceptorController<T, E extends Enum<E>>
{
	private Map<E, CopyOnWriteArrayList<IInterceptor<T>>> interceptorMap = new HashMap<E, CopyOnWriteArrayList<IInterceptor<T>>>(); 
	
	public void intercept(T parameter, E operation, IProgressMonitor progressMonitor)
	{
		CopyOnWriteArrayList<IInterceptor<T>> list;
		
		synchronized (interceptorMap)
		{
			list = interceptorMap.get(operation);
		}
		
		if ((list != null) && (list.size() > 0))
		{
			// Each interceptor gets 10 units: with 3 interceptors the task has 30 units and each
			// SubProgressMonitor consumes 10 of them.
			progressMonitor.beginTask("", 10*list.size());
			try
			{
				if (list.size() > 0)
				{
					Iterator<IInterceptor<T>> iter = list.iterator();
					while (iter.hasNext())
					{
						iter.next().intercept(parameter, new SubProgressMonitor(progressMonitor, 10));
					}
				}
			}
			finally
			{
				progressMonitor.done();
			}
		}
	}
	
	public void addInterceptor(IInterceptor<T> interceptor, E operation)
	{
		CopyOnWriteArrayList<IInterceptor<T>> list;
		
		synchronized (interceptorMap)
		{
			list = interceptorMap.get(operation);
			
			if (list == null)
			{
				list = new CopyOnWriteArrayList<IInterceptor<T>>();
				interceptorMap.put(operation, list);
			}
		}
			
		// addIfAbsent means that registering the same interceptor twice for one operation has no
		// effect.
		list.addIfAbsent(interceptor);
	}

	public void removeInterceptor(IInterceptor<T> interceptor, E operation)
	{
		CopyOnWriteArrayList<IInterceptor<T>> list;
		
		synchronized (interceptorMap)
		{
			list = interceptorMap.get(operation);
		}
			
		// no interceptor was ever added for this operation
		if (list != null)
		{
			list.remove(interceptor);
		}
	}
}
