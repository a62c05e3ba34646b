/*
 * Project service that does the real stream work for binary objects. BinaryObjectRuntime looks it
 * up on the primary project and passes in the object's owning project.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IBinaryObjectRuntimeService extends IProjectService {

	public boolean isInputStreamAvailable(IProject project, StreamIdentityBinaryObject binaryObject);

	public InputStream getInputStream(IProject project, StreamIdentityBinaryObject binaryObject) throws IOException;
	
	public OutputStream getOutputStream(IProject project, StreamIdentityBinaryObject binaryObject) throws IOException;
}
