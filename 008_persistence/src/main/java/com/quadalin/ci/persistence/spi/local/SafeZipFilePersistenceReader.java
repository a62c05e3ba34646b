/*
 * Reads a zip through a ZipFilePersistenceReader opened on a copy at tmpFile, never on the file at
 * the location URI. Nothing is opened until update() runs. Until then, and after close(), the
 * reader is null and the read methods throw NullPointerException.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Read-only zip file persistence that always opens a local copy of the zip
 * file, leaving the original one untouched.
 */
public class SafeZipFilePersistenceReader extends ResourcePersistenceReader implements DirectResourcePersistence
{
	private final File tmpFile;

	private ZipFilePersistenceReader persistence;

	private URI locationURI;

	/**
	 * No I/O takes place here; the copy is made by the first update.
	 */
	public SafeZipFilePersistenceReader(final URI location, final File tmpFile) throws FileNotFoundException, IOException
	{
		this.tmpFile = tmpFile;
		this.locationURI = location;
	}

	private void initPersistence() throws IOException
	{
		// Each call copies over tmpFile and opens a new reader on the copy.
		FileUtil.copy(ZipFilePersistenceReader.inspectFileURI(locationURI), tmpFile, -1);
		persistence = new ZipFilePersistenceReader(URI.createFileURI(tmpFile.getAbsolutePath()));
	}

	public URI getLocationURI()
	{
		return this.locationURI;
	}

	public void setLocationURI(URI location)
	{
		// A new location takes effect only at the next update().
		this.locationURI = location;
	}

	public void update(IProgressMonitor monitor)
	{
		// The current reader is closed before tmpFile is copied over.
		close(monitor);
		try
		{
			initPersistence();
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	public boolean isClosed()
	{
		if (this.persistence == null)
			return true;
		return false;
	}

	public void close(IProgressMonitor monitor)
	{
		// Repeated calls do nothing once the reader is null.
		if (this.persistence != null)
		{
			persistence.close(monitor);
			persistence = null;
		}
	}

	public Set<String> getResources()
	{
		// Needs an open reader, so update() must have been called first.
		return persistence.getResources();
	}

	public boolean isResourcePresent(String name)
	{
		return persistence.isResourcePresent(name);
	}

	public DirectStreamHandle getResourceAsDirectStreamHandle(String name)
	{
		return persistence.getResourceAsDirectStreamHandle(name);
	}

	public InputStream getResourceAsInputStream(String name)
	{
		return persistence.getResourceAsInputStream(name);
	}

}
