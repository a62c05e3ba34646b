/*
 * Writes the resources of a DirectResourcePersistence into a zip stream. Entries that come with a
 * zip-entry handle are copied in their compressed form together with their original header data,
 * while all others are read as plain bytes. close adds a "Records.properties" entry listing every
 * entry name, the marker by which such archives are recognised, and then finishes the archive; so
 * call compress first and close afterwards.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.util.FileUtil;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ZipStreamCompressor {
    private ZipOutputStream zipOutputStream;

    /**
     * File output is buffered with a 65536-byte (64 KiB) buffer.
     */
    public ZipStreamCompressor(File outFile) throws FileNotFoundException {
        this(new BufferedOutputStream(new FileOutputStream(outFile),
                65536));
    }

    public ZipStreamCompressor(OutputStream out) {
        this(new ZipOutputStream(out));
    }

    public ZipStreamCompressor(ZipOutputStream out) {
        this.zipOutputStream = out;
    }

    /**
     * Progress is 10 units per resource, so 3 resources give a task of 30 units; skipped names
     * still report their 10.
     */
    public void compress(DirectResourcePersistence persistence,
            IProgressMonitor monitor) throws IOException {

        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        final Set<String> resources = persistence.getResources();
        monitor.beginTask("Compressing data", resources.size() * 10);

        try {

            for (String name : resources) {

                // Names already written to this stream, and the marker name, are skipped; the
                // marker is written only by close.
                if (zipOutputStream.getEntry(name) == null
                        && !"Records.properties".equals(name)) {

                    DirectStreamHandle handle = persistence.getResourceAsDirectStreamHandle(name);
                    ZipEntry newEntry = new ZipEntry(name);

                    // Sizes, CRC, method and the other header fields come from the source entry,
                    // so the header matches the still-compressed bytes copied below.
                    if (handle instanceof DirectZipStreamHandle) {
                        updateEntry(((DirectZipStreamHandle) handle).getEntry(), newEntry);
                        zipOutputStream.putNextEntry(newEntry, false);
                        InputStream in = ((DirectZipStreamHandle) handle).getCompressedStream();
                        try {
                            FileUtil.copy(in, zipOutputStream, -1);
                        } finally {
                            FileUtil.closeQuietly(in);
                        }
                    } else {
                        // Other handles are read as plain bytes through getInputStream and copied
                        // in full.
                        zipOutputStream.putNextEntry(newEntry, true);
                        InputStream resourceInputStream = handle.getInputStream();
                        try {
                            FileUtil.copy(resourceInputStream, zipOutputStream, -1);
                        } finally {
                            FileUtil.closeQuietly(resourceInputStream);
                        }
                    }
                    zipOutputStream.closeEntry();
                }
                monitor.worked(10);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Copies header fields only; the name comes from the target entry's constructor.
     */
    private void updateEntry(ZipEntry source, ZipEntry target) {
        target.setComment(source.getComment());
        target.setCompressedSize(source.getCompressedSize());
        target.setCrc(source.getCrc());
        target.setEncrypted(source.isEncrypted());
        target.setExternalAttributes(source.getExternalAttributes());
        target.setExtra(source.getExtra());
        target.setMethod(source.getMethod());
        target.setPlatform(source.getPlatform());
        target.setSize(source.getSize());
    }

    public void close() throws IOException {
        writeCompatEntry();
        zipOutputStream.close();
    }

    /**
     * Lists only the entries written before the marker is added, so the marker does not list
     * itself, and each name maps to itself. The entry is closed even if storing fails.
     */
    private void writeCompatEntry() throws IOException {

        Properties props = new Properties();
        for (Iterator it = zipOutputStream.iterator(); it.hasNext();) {
            ZipEntry entry = (ZipEntry) it.next();
            String name = entry.getName();
            props.setProperty(name, name);
        }

        ZipEntry newEntry = new ZipEntry("Records.properties");
        zipOutputStream.putNextEntry(newEntry, true);
        try {
            props.store(zipOutputStream, "Compatibility entry");
        } finally {
            zipOutputStream.closeEntry();
        }
    }
}
