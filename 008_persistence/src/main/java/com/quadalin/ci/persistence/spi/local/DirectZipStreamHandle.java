/*
 * Extends a direct stream handle with access to its zip entry and a compressed form of its data.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.DirectStreamHandle;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.IOException;
import java.io.InputStream;

public interface DirectZipStreamHandle extends DirectStreamHandle {
    ZipEntry getEntry();
    InputStream getCompressedStream() throws IOException;
}
