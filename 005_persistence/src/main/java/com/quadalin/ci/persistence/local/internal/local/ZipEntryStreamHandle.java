package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.persistence.local.spi.files.DirectZipStreamHandle;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps only the zip file and the entry name, so every call looks the entry up again and opens a
 * new stream.
 */
public class ZipEntryStreamHandle implements DirectZipStreamHandle {
    private final DirectZipFile zipFile;
    private final String entryName;

    /**
     * Constructor.
     * @param zipFile the {@link DirectZipFile}
     * @param entryName in the zip file
     */
    public ZipEntryStreamHandle(DirectZipFile zipFile, String entryName) {
        this.zipFile = zipFile;
        this.entryName = entryName;
    }

    @Override
    public ZipEntry getEntry() {
        return zipFile.getEntry(entryName);
    }

    @Override
    public InputStream getCompressedStream() throws IOException {
        // Passes uncompress as false, so the stream carries the entry's bytes as stored instead of
        // the uncompressed content.
        return zipFile.getInputStream(entryName, false);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return zipFile.getInputStream(entryName, true);
    }
}
