/*
 * A base class for read-only persistences: deleting, opening an output stream and committing each
 * throw UnsupportedOperationException, and subclasses supply only the reading side.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class ResourcePersistenceReader implements IResourcePersistence
{
	public boolean deleteResource(String name)
	{
		throw new UnsupportedOperationException();
	}

	public OutputStream getResourceAsOutputStream(String name)
	{
		throw new UnsupportedOperationException();
	}

	public void commit(IProgressMonitor monitor)
	{
		throw new UnsupportedOperationException();
	}
}
