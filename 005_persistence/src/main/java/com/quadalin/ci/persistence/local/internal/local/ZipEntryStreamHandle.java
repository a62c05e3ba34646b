/*
 * Gives access to one named entry of a ZipArchiveReader and looks the entry up again on each call.
 * Both stream methods go through openEntry, which wraps a non-null stream in a 64 KiB buffer.
 * getCompressedStream returns the stored bytes, while getInputStream returns them uncompressed.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.persistence.internal.proxysupport.ZipArchiveReader;
import com.quadalin.ci.persistence.spi.local.DirectZipStreamHandle;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.IOException;
import java.io.InputStream;

public class ZipEntryStreamHandle implements DirectZipStreamHandle {
    private final ZipArchiveReader zipFile;
    private final String entryName;

    /**
     * Constructor.
     * @param zipFile the {@link ZipArchiveReader}
     * @param entryName in the zip file
     */
    public ZipEntryStreamHandle(ZipArchiveReader zipFile, String entryName) {
        this.zipFile = zipFile;
        this.entryName = entryName;
    }

    @Override
    public ZipEntry getEntry() {
        return zipFile.getEntry(entryName);
    }

    @Override
    public InputStream getCompressedStream() throws IOException {
        return zipFile.openEntry(entryName, false);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return zipFile.openEntry(entryName, true);
    }
}
