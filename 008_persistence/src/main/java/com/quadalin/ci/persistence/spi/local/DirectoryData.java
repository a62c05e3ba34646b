/*
 * Manages a directory of files addressed by URI strings, using an in-memory Properties map from
 * each URI to a file name (ID) inside the directory. The constructor creates the directory or
 * empties an existing one, so each instance starts with no files and an empty map. getOutput
 * assigns an ID on a URI's first write, and the read, delete, rename and version calls all resolve
 * URIs through that map. The map stays in memory until commit writes it into the directory. When a
 * plain mkdirs fails, a nested helper retries the creation one level at a time and logs existence
 * and permission details.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class DirectoryData {

    /**
     * Name of the file that commit writes the URI-to-ID map to, inside the same directory as the
     * records.
     */
    public final static String MAPFILENAME = "Records.properties";
    private static final Logger LOGGER = Logger.getLogger(DirectoryData.class);
    private final File mDirectory;
    /**
     * Keys are URIs and values are file names relative to mDirectory; createID keeps the values
     * distinct.
     */
    private final Properties mURItoIDMap = new Properties();

    /**
     * An existing directory is emptied rather than reused, so files from earlier runs are gone.
     * Throws IOException if emptying or creation fails.
     */
    public DirectoryData(File dir) throws IOException {
        super();
        this.mDirectory = dir;
        if (!mDirectory.exists()) {
            createDirectory();
        } else if (!FileUtil.makeEmptyDir(mDirectory)) {
            throw new IOException("Failed to empty a directory " + mDirectory);
        }
    }

    /**
     * Tries a plain mkdirs first, then diagnosticRetryCount diagnostic attempts, each logged with
     * its attempt number, and throws only after every attempt has failed.
     */
    private void createDirectory() throws IOException {
        if (mDirectory.mkdirs()) {
            return;
        }
        for (int i = 0; i < MkdirDiagnostics.diagnosticRetryCount; i++) {
            LOGGER.info("Creating directory with diagnostics turned on, retry ("
                    + (i + 1) + "): " + mDirectory.getPath());
            if (MkdirDiagnostics.mkdirsWithDiagnostics(mDirectory)) {
                return;
            }
        }
        throw new IOException("can not create directory " + mDirectory);
    }

    public File getDirectory() {
        return mDirectory;
    }

    public void clean() {
        // Copying the URI set first keeps the loop independent of the map entries that delete
        // removes.
        for (String record : new ArrayList<String>(list())) {
            delete(record);
        }
    }

    public void close() {
        // Removes the whole directory, including any committed map file, but leaves the in-memory
        // map as it is.
        FileUtil.deleteDir(mDirectory);
    }

    /**
     * Returns the file only when the URI is mapped but File.delete fails; returns null on success
     * and for an unknown URI. The mapping is dropped in every case, even when the file remains.
     */
    public File delete(String uri) {
        File file = getFile(uri);
        mURItoIDMap.remove(uri);

        if (file != null) {
            if (!file.delete()) {
                return file;
            }
        }
        return null;
    }

    private File getFile(String uri) {
        String id = getID(uri);
        if (id == null) {
            return null;
        }
        // Leading '/' or platform separators are stripped so the ID resolves as a child of
        // mDirectory, e.g. "/a" becomes mDirectory/a.
        while (id.startsWith("/") || id.startsWith(File.separator)) {
            id = id.substring(1);
        }
        return new File(mDirectory, id);
    }

    public String getID(String uri) {
        return (String) mURItoIDMap.get(uri);
    }

    /**
     * The URI must be mapped, because getFile returns null otherwise.
     */
    public long getVersion(String uri) {
        return getFile(uri).lastModified();
    }

    /**
     * Requires fromURI mapped and toURI unmapped. The new ID is built before the map changes, so
     * fromURI's current ID still counts as taken. If the file rename fails, the map is left
     * unchanged.
     */
    public void rename(String fromURI, String toURI) {
        if (exists(fromURI) && !exists(toURI)) {
            File fileOld = getFile(fromURI);
            String newID = createID(toURI);
            File fileNew = new File(fileOld.getParentFile(), newID);

            if (fileOld.renameTo(fileNew)) {
                mURItoIDMap.setProperty(toURI, newID);
                mURItoIDMap.remove(fromURI);
            } else {
                throw new IllegalStateException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean exists(String uri) {
        return mURItoIDMap.containsKey(uri);
    }

    /**
     * Returns null for an unmapped URI, while a mapped URI whose file is missing raises a
     * RuntimeException.
     */
    public InputStream getInput(String uri) {
        File file = getFile(uri);
        if (file != null) {
            try {
                return new BufferedInputStream(new FileInputStream(file), 65536);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * The first call for a URI assigns an ID, and later calls reuse it, so FileOutputStream
     * overwrites the existing file. The new mapping is not saved to disk until commit.
     */
    public OutputStream getOutput(String uri) {
        try {
            if (!mURItoIDMap.containsKey(uri)) {
                String newID = createID(uri);
                mURItoIDMap.setProperty(uri, newID);
            }
            return new BufferedOutputStream(new FileOutputStream(getFile(uri)), 65536);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the URI's last path segment with '?' replaced by '_', e.g. "models/x?y" gives "x_y". A
     * URI with no '/' is used whole and unchanged.
     */
    private String createID(String uri) {
        int slash = uri.lastIndexOf("/");
        String base = uri;
        if (slash >= 0) {
            base = uri.substring(slash + 1);
            // replace all possibly incorrect characters, e.g. '?'
            base = base.replace('?', '_');
        }
        StringBuilder candidate = new StringBuilder(base);
        int i = 0;
        /*
         * If the id exists as the values of the mURItoIDMap then change it until it is
         * non-existent.
         */
        while (mURItoIDMap.values().contains(candidate.toString())) {
            candidate.append(i++);
        }
        return candidate.toString();
    }

    /**
     * Rewrites the complete map each time, replacing the previous map file. The stream is closed
     * even if store fails, and IOExceptions are rethrown unchecked.
     */
    public void commit() {
        try {
            File maptxt = new File(mDirectory, MAPFILENAME);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(maptxt), 65536);
            try {
                mURItoIDMap.store(out, "Storage of type:" + getClass().getName());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Set<String> list() {
        return mURItoIDMap.stringPropertyNames();
    }

    private static class MkdirDiagnostics {

        private static final int diagnosticRetryCount = initDiagnosticRetryCount();

        private static int initDiagnosticRetryCount() {
            // The system property defaults to 5, and smaller values are raised to 5, so there are
            // always at least five diagnostic attempts.
            int retryCount = Integer.getInteger("ci.directory.data.diagnostic.retry.count", 5);
            if (retryCount < 5) {
                retryCount = 5;
            }
            return retryCount;
        }

        /**
         * Gathers the whole trace into one buffer so it is logged as a single INFO message. An
         * exception from mkdirs is logged separately and counts as failure.
         */
        public static boolean mkdirsWithDiagnostics(File file) {
            StringBuilder diagnosticsLog = new StringBuilder();
            boolean mkDirsSuccessful = false;
            Exception diagnosticsException = null;
            try {
                mkDirsSuccessful = mkdirs(file, diagnosticsLog);
            } catch (Exception diagnExc) {
                diagnosticsException = diagnExc;
            }
            // log all the records at once
            LOGGER.info(diagnosticsLog.toString());
            if (diagnosticsException != null) {
                LOGGER.error("Error occurred which creating the directory: ", diagnosticsException);
            }
            return mkDirsSuccessful;
        }

        /**
         * Recursive: tries mkdir on the path, and if that fails it canonicalizes the path, creates
         * the parent through the same method, then makes the canonical directory.
         */
        private static boolean mkdirs(File file, StringBuilder log) {
            log.append("Current path: " + file.getPath())
                    .append(", absolute path: " + file.getAbsolutePath()).append('\n');
            final boolean exists = file.exists();
            log.append("[exists]: " + exists).append('\n');
            // print permissions of file
            printFilePermissions(file, log);
            // An existing path reports false. When that path is a parent, the caller's
            // parent.exists check still lets creation continue.
            if (exists) {
                return false;
            }
            if (file.mkdir()) {
                log.append("[mkdir]: successful\n");
                printFilePermissions(file, log);
                return true;
            }
            log.append("[mkdir]: unsuccessful\n");
            // create the parent directories first, then this one
            {
                File canonFile = null;
                try {
                    canonFile = file.getCanonicalFile();
                    log.append("[getCanonicalFile]: successful\n");
                } catch (IOException ioEx) {
                    log.append("[getCanonicalFile]: failed with error:\n");
                    StringWriter exceptionDump = new StringWriter();
                    PrintWriter pw = new PrintWriter(exceptionDump);
                    ioEx.printStackTrace(pw);
                    try {
                        exceptionDump.close();
                        pw.close();
                        log.append(exceptionDump.toString());
                    } catch (Exception e) {
                        LOGGER.error(e);
                    }
                    // Without a canonical path there is no parent to recurse into, so the attempt
                    // ends here with the stack trace in the log.
                    return false;
                }
                File parent = canonFile.getParentFile();
                String parentState = (parent != null) ? "not null" : "null";
                log.append("[getParentFile]: ").append(parentState).append('\n');
                if (parent != null) {
                    log.append("[invoking parent.mkdirs]...\n");
                    boolean parentDirsMade = mkdirs(parent, log);
                    log.append("Down to path: " + file.getPath())
                            .append(", absolute path: " + file.getAbsolutePath())
                            .append('\n');
                    log.append("[parent.mkdirs]: ").append(parentDirsMade).append('\n');
                    final boolean parentExists = parent.exists();
                    log.append("[parent.exists]: ").append(parentExists).append('\n');
                    // parentDirsMade is false when the parent already existed, so parentExists is
                    // needed to accept that case.
                    if (parentDirsMade || parentExists) {
                        boolean canonMkdirDone = canonFile.mkdir();
                        log.append("[canonFile.mkdir]: ").append(canonMkdirDone).append('\n');
                        if (canonMkdirDone) {
                            printFilePermissions(canonFile, log);
                        }
                        return canonMkdirDone;
                    }
                }
            }
            return false;
        }

        /**
         * Appends the read, write and execute flags, so the log shows the path's state both before
         * and after mkdir.
         */
        private static void printFilePermissions(File file, StringBuilder log) {
            log.append("[canRead]: ").append(file.canRead()).append('\n');
            log.append("[canWrite]: ").append(file.canWrite()).append('\n');
            log.append("[canExecute]: ").append(file.canExecute()).append('\n');
        }

    }

}
