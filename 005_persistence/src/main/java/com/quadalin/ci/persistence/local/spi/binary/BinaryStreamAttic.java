/*
 * Stores binary resources as plain files in one directory, using each resource ID directly as the
 * file name inside it. The constructor checks the directory once. Reads return null when no
 * regular file exists, writes create or overwrite the file, and the set of resources is the
 * directory listing.
 */
package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.IResourcePool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;

/**
 * {@linkplain IResourcePool} implementation that resides on a {@linkplain File}.
 *
 */
public class BinaryStreamAttic implements IResourcePool {
    private static final Logger LOGGER = Logger.getLogger(BinaryStreamAttic.class);

    private File dir;
    
    public BinaryStreamAttic(File directory) {
        super();
        // Rejects anything that is not an existing directory the process can enter and write to,
        // and the exception carries no message.
        if (!directory.isDirectory() || !directory.canExecute() || !directory.canWrite()) {
            throw new IllegalArgumentException();
        }
        this.dir = directory;
    }

    @Override
    public @CheckForNull InputStream getResourceAsInputStream(String resourceId) {
        File resourceFile = new File(dir, resourceId);
        // A missing file, or a subdirectory with that name, gives null; the catch also maps a file
        // that cannot be opened after the check to null.
        if (resourceFile.isFile()) {
            try {
                return new BufferedInputStream(new FileInputStream(resourceFile));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public OutputStream getResourceAsOutputStream(String resourceId) {
        File resourceFile = new File(dir, resourceId);
        try {
            // FileOutputStream creates or truncates the file, and a failure to open becomes the
            // unchecked PersistenceRuntimeException. The caller must close the stream to flush the
            // buffer.
            return new BufferedOutputStream(new FileOutputStream(resourceFile));
        } catch (FileNotFoundException e) {
            throw new PersistenceRuntimeException(e);
        }
    }

    @Override
    public boolean deleteResource(String resourceId) {
        LOGGER.info("Deleting resource with id " + resourceId);
        File resourceFile = new File(dir, resourceId);
        return resourceFile.delete();
    }

    @Override
    public boolean isResourcePresent(String resourceId) {
        File resourceFile = new File(dir, resourceId);
        return resourceFile.isFile();
    }

    @Override
    public Set<String> getResources() {
        // Every entry name in the directory is copied into a new mutable set, subdirectories
        // included.
        return new HashSet<>(Arrays.asList(dir.list()));
    }
}
