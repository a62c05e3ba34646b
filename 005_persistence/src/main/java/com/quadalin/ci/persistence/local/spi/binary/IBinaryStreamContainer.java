package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.persistence.IProject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Enables stream based interaction with {@linkplain IProject mother project} resources.
 * 
 *
 */
public interface IBinaryStreamContainer {

    /**
     * Owner Project.
     */
    IProject getProject();

    /**
     * Create a {@linkplain InputStream} streaming the content of the resource with the given ID.
     */
    InputStream getInputStream(String resourceId);

    /**
     * Create an {@linkplain OutputStream} streaming the content of the resource with the given ID.
     */
    OutputStream getOutputStream(String resourceId);

}
