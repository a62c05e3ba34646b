/*
 * DirectStreamHandle that additionally exposes its TrueZIP ZipEntry and a separate
 * compressed-stream accessor.
 */
package com.quadalin.ci.persistence.local.spi.files;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.IOException;
import java.io.InputStream;

public interface DirectZipStreamHandle extends DirectStreamHandle {

    ZipEntry getEntry();

    InputStream getCompressedStream() throws IOException;

}
