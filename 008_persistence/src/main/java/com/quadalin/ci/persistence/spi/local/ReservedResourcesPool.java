package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IResourcePool;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents group of reserved resource names, which are identified by
 * <code>IReservedResourceHandle</code>.
 * Delegates to the underlying <code>IResourcePool</code> only resources
 * that are reserved.
 */
public class ReservedResourcesPool implements IResourcePool
{

	private IReservedResourceHandle handle;

	private IResourcePool delegate;

	public ReservedResourcesPool(IResourcePool delegate,
			IReservedResourceHandle handle)
	{
		super();
		this.delegate = delegate;
		this.handle = handle;
	}

	public InputStream getResourceAsInputStream(String resourceName)
	{
		checkReserved(resourceName);
		return delegate.getResourceAsInputStream(resourceName);
	}

	public OutputStream getResourceAsOutputStream(String resourceName)
	{
		checkReserved(resourceName);
		return delegate.getResourceAsOutputStream(resourceName);
	}

	public boolean deleteResource(String resourceName)
	{
		checkReserved(resourceName);
		return delegate.deleteResource(resourceName);
	}

	public boolean isResourcePresent(String resourceName)
	{
		checkReserved(resourceName);
		return delegate.isResourcePresent(resourceName);
	}

	/**
	 * Builds a new set on each call holding only the delegate's names that the handle reserves; it
	 * is empty when none are reserved, and changing it does not change the delegate.
	 */
	public Set<String> getResources()
	{
		Set<String> result = new HashSet<String>();
		Set<String> resources = delegate.getResources();
		for (Iterator<String> i = resources.iterator(); i.hasNext();)
		{
			String entry = i.next();
			if (isReserved(entry))
			{
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Checks if the specific resource name is reserved.
	 * The check is delegated to the handle.
	 * 
	 * @param resourceName
	 *            unique resource
	 * @return true, when the resource is reserved
	 */
	boolean isReserved(String resourceName)
	{
		return handle.isReserved(resourceName);
	}

	/**
	 * Runs before every delegated call, so an unreserved name never reaches the delegate and fails
	 * with an IllegalArgumentException that has no message.
	 */
	private void checkReserved(String resourceName)
	{
		if (!isReserved(resourceName))
		{
			throw new IllegalArgumentException();
		}
	}

}
