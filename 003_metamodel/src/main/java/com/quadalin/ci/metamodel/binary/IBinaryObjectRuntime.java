package com.quadalin.ci.metamodel.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runtime of a binary object: gives access to the streams of its content, which are kept outside
 * of the domain entities. Supplied by the {@link IBinaryObjectRuntimeProvider}.
 */
public interface IBinaryObjectRuntime
{
   /**
    * Get output stream for writing the content of the binary object.
    * @return The opened OutputStream
    * @throws IOException if no stream can be opened
    */
   OutputStream getOutputStream() throws IOException;

   /**
    * Get input stream for reading the content of the binary object.
    * @return opened InputStream, or null if the object has no content (never written, or not in a
    *         resource of a project)
    * @throws IOException if the stream cannot be opened
    */
   InputStream getInputStream() throws IOException;

   /**
    * Check if input is available.
    * @return true if input stream is available.
    */
   boolean isInputStreamAvailable();
}
