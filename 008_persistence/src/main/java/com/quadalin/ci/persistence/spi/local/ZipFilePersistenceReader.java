/*
 * Gives read-only access to an existing zip archive through the same resource interface, opening
 * the archive once in the constructor and serving every read straight from it. Entry names are
 * collected only at construction. update and setLocationURI are unsupported, and close releases
 * the archive and nulls the reader, which is what isClosed reports. The static helpers repeat the
 * checks of ZipFilePersistence.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.internal.proxysupport.ZipArchiveReader;
import com.quadalin.ci.persistence.local.internal.local.ZipEntryStreamHandle;
import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ZipFilePersistenceReader extends ResourcePersistenceReader implements IResourcePersistence, DirectResourcePersistence {

    private static final Logger LOGGER = Logger.getLogger(ZipFilePersistenceReader.class);
    /**
     * Every entry name in the archive, including directories and the "Records.properties" marker,
     * both of which ZipFilePersistence leaves out.
     */
    private final Set<String> mExtractable = new HashSet<String>();
    private URI locationURI;
    private ZipArchiveReader zipFile;

    /**
     * A null or non-file URI throws NullPointerException or IllegalArgumentException. No
     * extractable check is made before opening, and an IOException from opening propagates.
     */
    public ZipFilePersistenceReader(URI locationURI) throws IOException {
        this.locationURI = locationURI;
        initZipFile();
    }

    private void initZipFile() throws IOException {

        mExtractable.clear();

        zipFile = new ZipArchiveReader(inspectFileURI(locationURI));

        for (Iterator it = zipFile.iterator(); it.hasNext();) {
            ZipEntry entry = (ZipEntry) it.next();
            mExtractable.add(entry.getName());
        }
    }

    @Override
    public Set<String> getResources() {
        return mExtractable;
    }

    @Override
    public boolean isResourcePresent(String resourceName) {
        return mExtractable.contains(resourceName);
    }

    @Override
    public DirectStreamHandle getResourceAsDirectStreamHandle(String resourceName) {
        if (!isResourcePresent(resourceName)) {
            throw new IllegalArgumentException();
        }
        return new ZipEntryStreamHandle(zipFile, resourceName);
    }

    @Override
    public InputStream getResourceAsInputStream(String resourceName) {
        InputStream entryStream = null;
        try {
            entryStream = zipFile.openEntry(resourceName, true);
        } catch (IOException e) {
            LOGGER.warn(e);
        }
        return entryStream;
    }

    @Override
    public URI getLocationURI() {
        return locationURI;
    }

    @Override
    public void close(IProgressMonitor monitor) {
        if (zipFile != null) {
            closeQuietly(zipFile);
            zipFile = null;
        }
    }

    @Override
    public boolean isClosed() {
        if (zipFile == null) {
            return true;
        }
        return false;
    }

    @Override
    public void update(IProgressMonitor monitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLocationURI(URI uri) {
        throw new UnsupportedOperationException();
    }

    /**
     * False for null, non-regular, unreadable or empty files.
     */
    public static boolean isExtractable(File file) {
        if (file == null || !file.isFile() || !file.canRead() || file.length() <= 0) {
            return false;
        }
        return true;
    }

    public static File getFile(URI uri) {
        if (uri != null && uri.isFile()) {
            return new File(uri.toFileString());
        }
        return null;
    }

    /**
     * Throws NullPointerException for null and IllegalArgumentException for a URI that is not a
     * file URI.
     */
    public static File inspectFileURI(URI uri) {

        if (uri == null) {
            throw new NullPointerException("URI can not be null");
        }

        final File file = getFile(uri);
        if (file == null) {
            throw new IllegalArgumentException("URI does not designate a file");
        }
        return file;
    }

    /**
     * True only if the archive opens and has a non-directory "Records.properties" entry. Errors
     * are logged and give false, and the reader is closed in every case.
     */
    public static boolean isZipFilePersistence(File file) {
        ZipArchiveReader zipFile = null;
        ZipEntry entry = null;

        try {
            zipFile = new ZipArchiveReader(file);
            entry = zipFile.getEntry("Records.properties");
        } catch (FileNotFoundException e) {
            LOGGER.info("File does not exists: " + file);
        } catch (IOException e) {
            LOGGER.warn(e);
        } finally {
            closeQuietly(zipFile);
        }

        return entry != null && !entry.isDirectory();
    }

    private static void closeQuietly(ZipArchiveReader zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                LOGGER.warn(e.getMessage(), e);
            }
        }
    }
}
