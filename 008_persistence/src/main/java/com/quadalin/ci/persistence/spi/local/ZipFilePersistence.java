/*
 * Presents a zip archive on disk as an editable set of named resources. Unchanged entries are read
 * straight from the archive, while every written, extracted or renamed resource is kept as a file
 * in a private working-copy directory. Three name sets decide where each name lives: entries found
 * in the archive, names held in the working copy, and names marked deleted, which hide the other
 * two. commit streams the merged view through ZipStreamCompressor into a sibling ".save" file,
 * puts it in place of the archive and reopens it, while update discards all pending changes and
 * rereads the archive.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.internal.proxysupport.ZipArchiveReader;
import com.quadalin.ci.persistence.local.internal.local.ZipEntryStreamHandle;
import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.util.FileUtil;

import de.schlichtherle.truezip.zip.ZipEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ZipFilePersistence
        implements IResourcePersistence, IRenamingPersistence, DirectResourcePersistence {

    private static final Logger LOGGER = Logger.getLogger(ZipFilePersistence.class);
    private static final String WORK_DIR = ZipFilePersistence.class.getSimpleName();
    /**
     * Counter shared by all instances; it is only incremented inside the synchronized
     * createWorkingDir, so each call gets a distinct suffix.
     */
    private static int count = 0;

    /**
     * Builds a directory under the repository temp dir named after the class plus the counter; for
     * example, the first two calls ask for "ZipFilePersistence0" and then "ZipFilePersistence1".
     */
    public final static synchronized File createWorkingDir() {
        return FileUtil.createTempDir(LocalProjectRepository.TEMP_DIR + File.separator
                + WORK_DIR + (count++));
    }

    /**
     * Names of the non-directory entries in the currently open archive; rebuilt on each
     * initZipFile and empty while no archive is open.
     */
    private final Set<String> compressed = new HashSet<String>();
    /**
     * Names whose current content lives in the working copy; when reading, they take precedence
     * over archive entries of the same name.
     */
    private final Set<String> uncompressed = new HashSet<String>();
    /**
     * Names hidden from every lookup: a name here counts as absent even while it is still in one
     * of the other two sets, and opening an output stream for it removes it again.
     */
    private final Set<String> mDeleted = new HashSet<String>();
    private final File mDirectory;
    private URI locationURI;
    private DirectoryData mWorkingCopy;
    private ZipArchiveReader zipFile;
    private boolean isNew;
    private boolean mClosed;

    public ZipFilePersistence(URI locationURI, boolean isNew) throws IOException {
        this(locationURI, createWorkingDir(), isNew);
    }

    /**
     * The working copy is created before initialize opens the archive; an IOException from either
     * propagates out of the constructor.
     */
    public ZipFilePersistence(URI locationURI, File directory, boolean isNew) throws IOException {
        this.locationURI = locationURI;
        this.mDirectory = directory;
        this.isNew = isNew;
        this.mWorkingCopy = initWorkingCopy();
        initialize();
    }

    protected DirectoryData initWorkingCopy() throws IOException {
        return new DirectoryData(mDirectory);
    }

    protected void closeWorkingCopy() {
        mWorkingCopy.close();
    }

    protected final File getWorkingCopyDir() {
        return mDirectory;
    }

    protected void initialize() throws IOException {
        zipFile = initZipFile(inspectFileURI(locationURI));
    }

    /**
     * For a new instance, or a file that is missing, not a regular file, unreadable or empty, no
     * archive is opened and null is returned, so only working-copy resources exist until a later
     * update or commit.
     */
    protected ZipArchiveReader initZipFile(File zippedFile) throws IOException {

        compressed.clear();

        ZipArchiveReader zipFile = null;

        if (isNew || !isExtractable(zippedFile)) {
            return zipFile;
        }

        zipFile = new ZipArchiveReader(zippedFile);

        for (Iterator it = zipFile.iterator(); it.hasNext();) {
            ZipEntry entry = (ZipEntry) it.next();
            if (!entry.isDirectory()) {
                compressed.add(entry.getName());
            }
        }
        return zipFile;
    }

    protected DirectoryData initWorkingCopy(File mDirectory) throws IOException {
        return new DirectoryData(mDirectory);
    }

    /**
     * Closes the archive and forgets all three name sets and the working-copy content, so every
     * pending write, rename and delete is discarded.
     */
    protected void cleanup() {
        if (zipFile != null) {
            closeQuietly(zipFile);
        }
        mDeleted.clear();
        compressed.clear();
        uncompressed.clear();
        mWorkingCopy.clean();
    }

    /**
     * Throws NullPointerException for null and IllegalArgumentException when the URI is not a file
     * URI; otherwise returns the file it designates.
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

    public static File getFile(URI uri) {
        if (uri != null && uri.isFile()) {
            return new File(uri.toFileString());
        }
        return null;
    }

    /**
     * An empty file counts as not extractable, so a zero-length archive is treated the same as a
     * missing one.
     */
    public static boolean isExtractable(File file) {
        if (file == null || !file.isFile() || !file.canRead() || file.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when the file opens as a zip and holds a non-directory "Records.properties" entry,
     * the marker ZipStreamCompressor writes on close. A missing file is logged at info and other
     * read errors at warn, and both give false; the reader is closed in every case.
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

    @Override
    public URI getLocationURI() {
        return locationURI;
    }

    @Override
    public void setLocationURI(URI uri) {
        // Validation runs before the assignment, so a rejected URI leaves the old location in
        // place; the open archive is not reloaded until update or commit.
        inspectFileURI(uri);
        locationURI = uri;
    }

    @Override
    public synchronized boolean deleteResource(String resourceName) {
        uncompressed.remove(resourceName);
        mDeleted.add(resourceName);
        return true;
    }

    private boolean isResourceDeleted(String resourceName) {
        return mDeleted.contains(resourceName);
    }

    @Override
    public synchronized boolean isResourcePresent(String resourceName) {
        if (isResourceDeleted(resourceName)) {
            return false;
        }
        if (!uncompressed.contains(resourceName) && !compressed.contains(resourceName)) {
            return false;
        }
        return true;
    }

    @Override
    public synchronized DirectStreamHandle getResourceAsDirectStreamHandle(String resourceName) {
        if (!isResourcePresent(resourceName)) {
            throw new IllegalArgumentException();
        }
        return uncompressed.contains(resourceName)
                ? new DirectStreamHandleCompat(this, resourceName)
                : new ZipEntryStreamHandle(zipFile, resourceName);
    }

    @Override
    public synchronized InputStream getResourceAsInputStream(String resourceName) {

        if (isResourceDeleted(resourceName)) {
            return null;
        }

        return uncompressed.contains(resourceName)
                ? getWorkingCopyResource(resourceName)
                : getZipFileResource(resourceName);

    }

    private InputStream getWorkingCopyResource(String resourceName) {
        return mWorkingCopy.getInput(resourceName);
    }

    /**
     * Gives null when no archive is open; read errors are logged and also turned into null instead
     * of propagating.
     */
    private InputStream getZipFileResource(String resourceName) {
        InputStream entryStream = null;
        if (zipFile != null) {
            try {
                entryStream = zipFile.openEntry(resourceName, true);
            } catch (IOException e) {
                LOGGER.warn(e);
            }
        }

        return entryStream;
    }

    @Override
    public synchronized OutputStream getResourceAsOutputStream(String resourceName) {
        mDeleted.remove(resourceName);
        uncompressed.add(resourceName);
        return mWorkingCopy.getOutput(resourceName);
    }

    @Override
    public synchronized void renameResource(String oldName, String newName) {
        if (!isResourcePresent(oldName) || isResourcePresent(newName)) {
            throw new IllegalArgumentException();
        }
        if (!uncompressed.contains(oldName)) {
            extractEntry(oldName);
        }
        mWorkingCopy.rename(oldName, newName);
        uncompressed.add(newName);
        // Marking the old name deleted also hides its archive entry, which stays in compressed
        // until the next reload.
        mDeleted.add(oldName);
        mDeleted.remove(newName);
    }

    @Override
    public synchronized void update(IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("Reloading from disk", 1000);
        try {
            cleanup();
            monitor.worked(500);
            initialize();
            monitor.worked(500);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            monitor.done();
        }
    }

    @Override
    public synchronized void commit(IProgressMonitor monitor) {

        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("Writing to disk...", 1000);

        try {
            monitor.worked(100);
            File file = getFile(locationURI);
            compress(file, new SubProgressMonitor(monitor, 700));
            // Clearing isNew before initialize lets the freshly written file be opened and its
            // entries listed.
            isNew = false;
            initialize();
            monitor.worked(200);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            monitor.done();
        }
    }

    /**
     * Example: "/data/p.zip" is first written as "/data/p.zip.save". Writing must finish before
     * cleanup, because the compressor reads the sets, the open archive and the working copy
     * through this instance. If writing throws, the exception leaves before cleanup, so the
     * original archive and the pending changes are kept.
     */
    protected void compress(File file, IProgressMonitor monitor)
            throws IOException {
        final File saveFile = new File(file.getAbsolutePath() + ".save");

        if (!saveFile.getParentFile().exists() && !saveFile.getParentFile().mkdirs()) {
            throw new IOException("failed to create directory for file "
                    + saveFile.getAbsolutePath());
        }

        doCompress(saveFile, monitor);

        // Closing the archive here also releases it before the old file is deleted.
        cleanup();

        // the old file is replaced by the freshly written ".save" file
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to overwrite file "
                    + file.getAbsolutePath());
        }

        if (!saveFile.renameTo(file)) {
            throw new IOException("failed to overwrite zip file "
                    + file.getAbsolutePath());
        }
    }

    protected final void doCompress(final File saveFile, IProgressMonitor monitor)
            throws FileNotFoundException, IOException {
        // close runs even when compress throws; it appends the "Records.properties" marker entry
        // and closes the output file.
        final ZipStreamCompressor zSC = new ZipStreamCompressor(saveFile);
        try {
            zSC.compress(this, monitor);
        } finally {
            zSC.close();
        }
    }

    @Override
    public synchronized void close(IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        monitor.beginTask("Deleting files", 600);
        try {
            monitor.worked(200);
            cleanup();
            monitor.worked(200);
            closeWorkingCopy();
            monitor.worked(200);

            mClosed = true;
        } finally {
            monitor.done();
        }
    }

    /**
     * Copies one archive entry into the working copy for renameResource, handing the entry's CRC
     * to FileUtil.copy. It fails with IllegalStateException when no archive is open, for example
     * for a new instance or when the file was empty at the last reload. I/O errors become
     * RuntimeException, and both streams are closed in any case.
     */
    private void extractEntry(String resourceName) {

        if (zipFile == null) {
            throw new IllegalStateException("Can not extract: " + resourceName + " entry. "
                    + "The " + locationURI + " is not present or persistence was not "
                    + "updated when it became available.");
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = zipFile.openEntry(resourceName, true);
            long validationValue = zipFile.getEntry(resourceName).getCrc();
            out = mWorkingCopy.getOutput(resourceName);
            FileUtil.copy(in, out, validationValue);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(out);
        }
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public synchronized Set<String> getResources() {

        Set<String> allResources = new HashSet<String>();

        allResources.addAll(uncompressed);
        allResources.addAll(compressed);

        allResources.removeAll(mDeleted);

        allResources.remove("Records.properties");
        return allResources;
    }
}
