package com.quadalin.ci.persistence.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;

public class FileUtil {

    /**
     * Counter shared by all createTempDir calls. It only grows, so names are never reused within
     * one run.
     */
    private static int mCount;

    /**
     * Buffer length of 64 KiB, in bytes for stream copies and in chars for reader copies.
     */
    public static final int BUFFER_SIZE = 65536;

    /**
     * Creates directory with specified path if it does not exist.
     * Folder location is relative to the current folder.
     *
     * @param path the directory path
     */
    public static void createDirectory(@Nonnull String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * A missing directory counts as deleted. A plain file returns false and is left in place,
     * because makeEmptyDir refuses non-directories.
     */
    public static boolean deleteDir(@Nonnull File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (!makeEmptyDir(dir)) {
            return false;
        }
        return dir.delete();
    }

    /**
     * Stops at the first child that cannot be removed, so a false result can leave the directory
     * partly emptied.
     */
    public static boolean makeEmptyDir(@Nonnull File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                boolean success = file.isDirectory() ? deleteDir(file) : file.delete();
                if (!success) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Failures are ignored at every level. Whatever could not be removed stays behind without
     * notice.
     */
    public static void deleteTree(File f) {
        if (f.isDirectory()) {
            File[] entries = f.listFiles();
            for (int i = 0; i < entries.length; i++) {
                deleteTree(entries[i]);
            }
        }
        f.delete();
    }

    /**
     * Synchronized because mCount is shared. For a property of "work" it tries work0, work1, … and
     * takes the first name that does not exist yet.
     */
    public static synchronized File createTempDir(String property) {
        File file;
        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
        do {
            file = new File(tmpDir, property + mCount);
            mCount++;
        } while (file.exists());
        file.mkdirs();
        return file;
    }

    /**
     * The method returns all files, including directories, within the given directory path
     * @param path a given directory path
     * @return list of files
     */
    public static List<File> listAllFiles(String path) {
        return listAllFiles(path, true);
    }

    /**
     * The method returns all files, including directories, within the given directory path
     * @param path a given directory path
     * @param includeHiddenFiles true if hidden files should be included
     * @return list of files
     */
    public static List<File> listAllFiles(String path, boolean includeHiddenFiles) {
        // Depth-first, with each directory listed just before its own contents. A path that is not
        // a directory gives an empty list, because listFiles returns null.
        List<File> fileList = new ArrayList<File>();
        try {
            File dir = new File(path);
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    // A hidden directory is skipped together with its whole subtree.
                    if (f.isHidden() && !includeHiddenFiles) {
                        continue;
                    }
                    // add all files, including directories
                    fileList.add(f);
                    if (f.isDirectory() == true) {
                        List<File> list = listAllFiles(f.getAbsolutePath(), includeHiddenFiles);
                        if (list != null && list.size() != 0) {
                            fileList.addAll(list);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // Any failure anywhere in the walk discards the partial result and returns null.
            return null;
        }
        return fileList;
    }

    /**
     * Unzip method.
     *
     * @param path   absolute path to zip file with all files
     * @param unzipLocation path to location where files will be placed
     */
    public static boolean unzip(String path, String unzipLocation) throws IOException {
        return unzip(path, unzipLocation, null);
    }
    
    public static void unzip(InputStream is, String location) throws IOException {
      File f = new File(location);
      if (!f.isDirectory()) {
        if (!f.mkdirs()) {
          throw new IOException("Return false when create directory " + f);
        }
      }
      ZipInputStream zin = new ZipInputStream(is);
      try {
        ZipEntry ze = null;
        while ((ze = zin.getNextEntry()) != null) {
          byte[] buffer = new byte[4096];
          BufferedOutputStream bufferedOutputStream = null;
          try {

            // The entry name is resolved against the absolute location and checked before any
            // directory or file is created for it.
            File unzipFile = new File(f.getAbsoluteFile(), ze.getName());
            checkInside(f.getAbsoluteFile(), unzipFile, ze.getName());

            if (ze.isDirectory()) {
              if (!unzipFile.exists()) {
                unzipFile.mkdirs();
              }
            } else {

              File parentFile = unzipFile.getParentFile();
              if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
              }
              int count;
              // Only file entries open a stream. The finally block closes it per entry, so a
              // failed entry does not leave its file handle open.
              bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(unzipFile), 4096);
              while ((count = zin.read(buffer, 0, 4096)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
              }
            }
          } finally {
            if (bufferedOutputStream != null) {
              bufferedOutputStream.close();
              bufferedOutputStream = null;
            }
          }
        }
      } finally {
        // Closing the zip stream also closes the caller's stream.
        if (zin != null) {
          zin.close();
        }
      }
    }

    public static boolean unzip(String path, String unzipLocation, String entryName) throws IOException {
        // Paths below are built by string concatenation on this folder. Entry names use '/', which
        // the zip format defines as its separator.
        String unzipFolder = unzipLocation + File.separator;
        ZipFile zipFile = null;
        try {
            File f = new File(unzipFolder);
            f.mkdirs();
            byte[] buf = new byte[1024];
            zipFile = new ZipFile(path);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                final String entryPath = entry.getName();
                // A null entryName extracts every entry. Otherwise only an exact name match is
                // extracted.
                if ((entryName == null) || entryPath.equals(entryName)) {
                    checkInside(f, new File(unzipFolder + entryPath), entryPath);
                    if (entryPath.lastIndexOf("/") != -1) {
                        File dir = new File(unzipFolder + entryPath.substring(0, entryPath.lastIndexOf("/")));
                        dir.mkdirs();
                        // Names ending in '/' are directory entries. Their directory was created
                        // just above, so there is nothing to copy.
                        if (entryPath.endsWith("/")) {
                            continue;
                        }
                    }
                    InputStream inputStream = zipFile.getInputStream(entry);
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(unzipFolder + entryPath);
                        int pos = 0;
                        while ((pos = inputStream.read(buf, 0, 1024)) > -1) {
                            outputStream.write(buf, 0, pos);
                        }
                        outputStream.close();
                        inputStream.close();
                    } finally {
                        closeQuietly(outputStream);
                        closeQuietly(inputStream);
                    }
                }
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        // Reports true whenever no exception was thrown, even when entryName matched nothing.
        return true;
    }

    /**
     * Zip all files except the source directory itself.
     *
     * @param sourceDirPath source folder
     * @param zipPath absolute path to archive file
     */
    public static boolean zipAll(String sourceDirPath, String zipPath) throws IOException {
        return zipAll(sourceDirPath, zipPath, false);
    }

    /**
     * Zip all files including the source directory itself if zipDirItself is <code>true</code>.
     *
     * @param sourceDirPath source folder
     * @param zipPath absolute path to archive file
     */
    public static boolean zipAll(String sourceDirPath, String zipPath, boolean zipDirItself) throws IOException {
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipPath);
            // ensure the directory path of zip name
            FileUtil.createDirectory(zipFile.getParent());

            zos = new ZipOutputStream(new FileOutputStream(zipPath));
            // Without the flag, children become top-level entries. For source "/x/docs" holding
            // a.txt, this gives "a.txt" versus "docs/a.txt".
            if (!zipDirItself) {
                // list all source directory's files
                for (File f : new File(sourceDirPath).listFiles()) {
                    zip(f, "", zos);
                }
            } else {
                zip(new File(sourceDirPath), "", zos);
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
        return true;
    }

    public static boolean zipAll(File[] files, String zipPath) throws IOException {
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipPath);
            // ensure the directory path of zip name
            FileUtil.createDirectory(zipFile.getParent());

            zos = new ZipOutputStream(new FileOutputStream(zipPath));
            // Stops at the first file that does not exist. The archive is still closed and keeps
            // the entries written so far.
            for (File f : files) {
                if (!zip(f, "", zos)) {
                    return false;
                }
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }        
        return true;
    }
    
    /**
     * Zip given file.
     *
     * @param sourcePath file location
     * @param zipPath absolute path to archive file
     */
    public static boolean zip(String sourcePath, String zipPath) throws IOException {
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipPath);
            // ensure the directory path of zip name
            FileUtil.createDirectory(zipFile.getParent());

            zos = new ZipOutputStream(new FileOutputStream(zipPath));
            return zip(new File(sourcePath), "", zos);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }     
    }

    /**
     * Private zip method. Helps recursion.
     *
     * @param file file location
     * @param prefix parent file path
     * @param zos zipOutputStream
     */
    private static boolean zip(File file, String prefix, ZipOutputStream zos) throws IOException {
        FileInputStream fis = null;
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            // The platform separator is appended here and mapped to '/' below. For example,
            // "docs\" + "a.txt" becomes "docs/a.txt".
            String parent = prefix + file.getName() + File.separator;
            File[] children = file.listFiles();
            // add the folder entry itself, so empty folders are kept
            zos.putNextEntry(new ZipEntry(parent.replace('\\', '/')));
            zos.closeEntry();
            // recursion for directory
            for (File f : children) {
                if (!zip(f, parent, zos)) {
                    return false;
                }
            }
        } else {
            // compress file
            try {
                zos.putNextEntry(new ZipEntry((prefix + file.getName()).replace('\\', '/')));

                fis = new FileInputStream(file);
                int size;
                byte[] buffer = new byte[1024];
                while ((size = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, size);
                }
                zos.closeEntry();
                fis.close();
                fis = null;
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return true;
    }

    /**
     * Copy file from source path to dest path
     *
     * @param source
     * @param dest
     * @throws java.io.IOException
     */
    public static void copy(String source, String dest, boolean overwrite) throws IOException {
        copy(new File(source), new File(dest), overwrite);
    }

    /**
     * Copy file from source path to dest path
     *
     * @param source
     * @param dest
     * @throws java.io.IOException
     */
    public static void copy(File source, File dest, boolean overwrite) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        String fromFileName = source.getPath();
        String toFileName = dest.getPath();

        if (!source.exists()) {
            throw new IOException("FileCopy: no such source file: " + fromFileName);
        }
        if (!source.isFile()) {
            throw new IOException("FileCopy: can't copy directory: " + fromFileName);
        }
        if (!source.canRead()) {
            throw new IOException("FileCopy: source file is unreadable: " + fromFileName);
        }

        // Copying into an existing directory keeps the source's file name.
        if (dest.isDirectory()) {
            dest = new File(dest, source.getName());
        }

        if (dest.exists()) {
            if (!dest.canWrite()) {
                throw new IOException("FileCopy: destination file is unwriteable: " + toFileName);
            }
            if (!overwrite) {
                throw new IOException("FileCopy: existing file was not overwritten.");
            }
        } else {
            String parent = dest.getParent();
            // A bare file name has no parent, so its directory is the working directory.
            if (parent == null) {
                parent = System.getProperty("user.dir");
            }
            File dir = new File(parent);
            if (!dir.exists()) {
                throw new IOException("FileCopy: destination directory doesn't exist: " + parent);
            }
            if (dir.isFile()) {
                throw new IOException("FileCopy: destination is not a directory: " + parent);
            }
        }

        // Errors from close are swallowed so they cannot hide an exception thrown by the copy.
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void copy(String src, String dst) throws IOException {
        copy(src, dst, true);
    }

    public static void copyDirectory(File src, File dst) throws IOException {
        // mkdir creates one level only, so the parent of dst must already exist. Existing files in
        // dst are overwritten.
        if (!dst.exists()) {
            dst.mkdir();
        }

        File[] files = src.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String destination = file.getName();
            File dest = new File(dst, destination);

            if (file.isDirectory()) {
                copyDirectory(file, dest);
            } else {
                FileUtil.copy(file.getAbsolutePath(), dest.getAbsolutePath());
            }
        }
    }

    /**
     * Copy(streaming) bytes from input source to output.
     * This method <b>does not</b> close opened streams.
     *
     * @param in input stream
     * @param out output stream
     * @return count of copied bytes
     * @throws java.io.IOException
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        // The count is an int and wraps past Integer.MAX_VALUE bytes.
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        int size = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            size += len;
        }
        return size;
    }

    /**
     * Copy(streaming) chars from reader to writer.
     * This method <b>does not</b> close opened streams.
     *
     * @param in reader
     * @param out writer
     * @return count of copied chars
     * @throws java.io.IOException
     */
    public static int copy(Reader in, Writer out) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        int len;
        int size = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            size += len;
        }
        return size;
    }

    /**
     * Read full stream to byte-array.
     *
     * @param in input stream
     * @return byte array
     * @throws java.io.IOException
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.copy(in, out);
        return out.toByteArray();
    }

    /**
     * Special UTF8 friendly method for reading text from a stream.
     * The stream is closed afterwards.
     *
     * @param in input stream
     * @return text read, each line ending with a line feed
     * @throws java.io.IOException
     */
    public static StringBuilder readText(InputStream in) throws IOException {
        try {
            // readLine strips "\r\n" as well as "\n". Every line, including the last, gets exactly
            // one "\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb;
        } finally {
            in.close();
        }
    }

    /**
     * Creates zip archive from resulting set of files.
     *
     * @param out zip output stream
     * @param rootPath root path
     * @param includes name of files inside root that are included to archive
     * @param excludes name of files inside root that are excluded from archive
     * @throws java.io.IOException
     */
    public static void compressZip(OutputStream out, String rootPath, Collection<String> includes,
            Collection<String> excludes) throws IOException {
        File rootDir = new File(rootPath);
        ZipOutputStream zos = new ZipOutputStream(out);
        try {
            for (File file : rootDir.listFiles()) {
                if (file.isDirectory()) {
                    continue;
                }
                // Strips the absolute root path plus one separator. For example, rootPath "/a/b"
                // and file "/a/b/x.txt" give "x.txt". Only files directly in the root are archived.
                String entryName = file.getAbsolutePath().substring(rootDir.getAbsolutePath().length() + 1);
                // A null includes admits everything. excludes is checked second, so it wins over
                // includes.
                if (!(includes == null || includes.contains(entryName))) {
                    continue;
                }
                if (excludes != null && excludes.contains(entryName)) {
                    continue;
                }

                ZipEntry entry = new ZipEntry(entryName);
                zos.putNextEntry(entry);
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    byte[] buff = new byte[BUFFER_SIZE];
                    int len = 0;
                    while ((len = is.read(buff)) > 0) {
                        zos.write(buff, 0, len);
                    }
                } finally {
                    is.close();
                }
            }
        } finally {
            closeQuietly(zos);
        }
    }

    /**
     * Extracts zip archive and return list of extracted files.
     *
     * @param in Input stream of archive file
     * @param rootPath Path where to extract files
     * @param includes name of files inside archive that are included to archive
     * @param excludes name of files inside archive that are excluded to archive
     */
    public static Collection<String> extractZip(InputStream in, String rootPath, Collection<String> includes,
            Collection<String> excludes) throws IOException {
        Set<String> files = new HashSet<String>();
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Filtering matches full entry names exactly, as stored in the archive.
                if (!(includes == null || includes.contains(entry.getName()))) {
                    continue;
                }
                if (excludes != null && excludes.contains(entry.getName())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File dir = new File(rootPath + File.separator + entry.getName());
                    checkInside(new File(rootPath + File.separator), dir, entry.getName());
                    dir.mkdirs();
                } else {
                    String path = entry.getName();
                    long crc = entry.getCrc();
                    // Only file entries are reported. Directory entries are created but not returned,
                    // and duplicate names collapse in the set.
                    files.add(path);
                    // getCrc is -1 when the header does not carry it, which turns the check off in the
                    // stream copy.
                    copy(zis, path, rootPath, crc);
                }
            }
        } finally {
            zis.close();
        }
        return files;
    }

    public static void copy(InputStream in, String path, String rootPath, long crc)
            throws FileNotFoundException, IOException {
        File targetFile = new File(rootPath, path);
        checkInside(new File(rootPath + File.separator), targetFile, path);
        String parentPath = targetFile.getParent();
        if (parentPath != null) {
            new File(parentPath).mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(targetFile);
        BufferedOutputStream outStream = new BufferedOutputStream(fos, BUFFER_SIZE);
        // The buffered wrapper over the shared zip stream is deliberately not closed, because
        // closing it would close the archive stream for all later entries. It cannot read past the
        // entry, because the zip stream reports end of data at the entry boundary.
        BufferedInputStream inputStream = new BufferedInputStream(in, BUFFER_SIZE);
        try {
            copy(inputStream, outStream, crc);
        } finally {
            closeQuietly(outStream);
            closeQuietly(fos);
        }
    }

    public static void copy(File source, File target, long crc) throws FileNotFoundException, IOException {
        String parentPath = target.getParent();
        if (parentPath != null) {
            new File(parentPath).mkdirs();
        }

        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(target);
        } catch (IOException e) {
            closeQuietly(fis);
            throw e;
        }
        BufferedOutputStream outStream = new BufferedOutputStream(fos, BUFFER_SIZE);
        BufferedInputStream inputStream = new BufferedInputStream(fis, BUFFER_SIZE);
        try {
            copy(inputStream, outStream, crc);
        } finally {
            closeQuietly(outStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Copies from input stream to output streams.
     * This method <b>does not</b> close the streams.
     *
     * @param in input stream
     * @param out output stream
     * @param crc expected CRC-32 checksum, negative to skip the check
     */
    public static void copy(InputStream in, OutputStream out, long crc)
            throws IOException {
        CRC32 crcCalc = null;
        // A negative crc skips the check.
        if (crc >= 0) {
            // checksum is present, calculate and check
            crcCalc = new CRC32();
        }

        byte[] buff = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = in.read(buff)) > 0) {
            if (crcCalc != null) {
                crcCalc.update(buff, 0, len);
            }
            out.write(buff, 0, len);
        }
        // The data is flushed before the check, so on a CRC mismatch the full output has already
        // been written when the exception is thrown.
        out.flush();

        if (crcCalc != null && crcCalc.getValue() != crc) {
            throw new IOException("CRC Check failed");
        }
    }

    public static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. The base itself
     * is accepted.
     */
    private static void checkInside(File baseDir, File target, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // A separator is required after the base, so "/tmp/out" does not accept "/tmp/outside".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
    }

    public static void closeQuietly(ZipFile zipFile) {
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (IOException ignored) {
        }
    }
}
