package com.quadalin.ci.persistence.local.spi.files;

import java.io.IOException;
import java.io.InputStream;

/**
 * direct access to stream corresponding to resource via resource-id
 */
public interface DirectStreamHandle {

    /**
     * Opens the resource content. Opening may fail with IOException.
     */
    InputStream getInputStream() throws IOException;

}
