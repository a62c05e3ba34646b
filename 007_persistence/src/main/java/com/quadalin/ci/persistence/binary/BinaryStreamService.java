/*
 * Declares a project service that, for a project context and a binary object, reports whether
 * stored data exists and opens input or output streams for that object's bytes.
 */
package com.quadalin.ci.persistence.binary;

import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Project service providing streams for binary objects.
 */
public interface BinaryStreamService extends IProjectService
{
   /**
    * Lets callers check for stored data without calling getInputStream, which can throw
    * IOException.
    */
   boolean isInputStreamAvailable(IProject context, StreamIdentityBinaryObject bo);

   InputStream getInputStream(final IProject context, final StreamIdentityBinaryObject bo) throws IOException;

   OutputStream getOutputStream(final IProject context, final StreamIdentityBinaryObject bo) throws IOException;
}
