/*
 * Keeps named byte streams as plain files in one directory. Each resource name maps to a file
 * directly under that directory. Files are opened with buffered streams for reading or writing,
 * removed with File.delete, and listed from the directory's entries.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.PersistenceRuntimeException;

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
 * This class implements {@link IResourcePool} and stores its resources as files in a directory.
 */
public class BinaryStreamAttic implements IResourcePool
{
    private static final Logger LOGGER = Logger.getLogger(BinaryStreamAttic.class);
    private File dir;

    /**
     * Rejects anything that is not a directory with both execute and write permission, so later
     * calls can create, open and delete entries in it; the exception carries no message.
     */
    public BinaryStreamAttic(File directory)
    {
        if (!directory.isDirectory() || !directory.canExecute() || !directory.canWrite())
        {
            throw new IllegalArgumentException();
        }
        dir = directory;
    }

    /**
     * Returns null instead of throwing when no regular file has that name, or when the file cannot
     * be opened after the isFile check.
     */
    @Override
    @CheckForNull
    public InputStream getResourceAsInputStream(String name)
    {
        File target = new File(dir, name);
        if (target.isFile())
        {
            try
            {
                return new BufferedInputStream(new FileInputStream(target));
            }
            catch (FileNotFoundException ex)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Creates the file, or truncates an existing one. An open failure is rethrown unchecked as
     * PersistenceRuntimeException. The caller must close the returned stream.
     */
    @Override
    public OutputStream getResourceAsOutputStream(String name)
    {
        File target = new File(dir, name);
        try
        {
            return new BufferedOutputStream(new FileOutputStream(target));
        }
        catch (FileNotFoundException ex)
        {
            throw new PersistenceRuntimeException(ex);
        }
    }

    /**
     * Logs the ID at info level, then returns false when the file is absent or cannot be deleted.
     */
    @Override
    public boolean deleteResource(String resourceId)
    {
        LOGGER.info("Deleting resource with id " + resourceId);
        File target = new File(dir, resourceId);
        return target.delete();
    }

    @Override
    public boolean isResourcePresent(String resourceId)
    {
        return new File(dir, resourceId).isFile();
    }

    /**
     * Lists every directory entry, including subdirectories, whereas isResourcePresent accepts
     * only regular files.
     */
    @Override
    public Set<String> getResources()
    {
        return new HashSet<>(Arrays.asList(dir.list()));
    }
}
