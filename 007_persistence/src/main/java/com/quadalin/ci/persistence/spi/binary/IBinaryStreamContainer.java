package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.persistence.IProject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream access keyed by resource identifier; the callers in this package close the returned
 * streams.
 */
public interface IBinaryStreamContainer
{
    /**
     * Determines project, that is associated with this container.
     */
    IProject getProject();

    /**
     * Gets an input stream for the specified resource identifier.
     */
    InputStream getInputStream(String resourceId);

    /**
     * Gets an output stream for the specified resource identifier.
     */
    OutputStream getOutputStream(String resourceId);
}
