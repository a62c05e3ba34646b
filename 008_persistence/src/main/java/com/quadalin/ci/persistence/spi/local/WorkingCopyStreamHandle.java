/*
 * Holds a working-copy directory and a resource name and reads nothing until asked. Each
 * getInputStream call opens a new stream from the working copy.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.DirectStreamHandle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream handle that reads a resource from the working copy directory.
 */
public class WorkingCopyStreamHandle implements DirectStreamHandle
{

	private final DirectoryData workingCopy;

	private final String			resourceName;

	public WorkingCopyStreamHandle(DirectoryData workingCopy, String resourceName)
	{
		this.workingCopy = workingCopy;
		this.resourceName = resourceName;
	}

	public InputStream getInputStream() throws IOException
	{
		return workingCopy.getInput(resourceName);
	}
}
