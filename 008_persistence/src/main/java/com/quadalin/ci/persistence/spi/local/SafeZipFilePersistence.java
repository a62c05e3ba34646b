package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.internal.proxysupport.ZipArchiveReader;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Implementation of {@link ZipFilePersistence} that reads from a copy of the
 * zip file stored in the working copy directory (<b>source.zip</b>) and keeps
 * a backup of the existing zip file while compressing, so that project data
 * are not lost when the zip file cannot be written or renamed.
 */
public class SafeZipFilePersistence extends ZipFilePersistence
{

	private static final Logger LOGGER = Logger.getLogger( SafeZipFilePersistence.class );

	private static final String FILES_WORK_DIR = "files";

	private static final String ZIP_FILE_COPY = "source.zip";

	private static final int FILE_RENAME_ATTEMPT_COUNT = 20;

	private static final int FILE_RENAME_WAIT_MILLIS = 500;

	private File sourceTempZip;

	/**
	 * @see ZipFilePersistence#ZipFilePersistence(URI, boolean)
	 */
	public SafeZipFilePersistence(URI locationURI, boolean isNew) throws IOException
	{
		super(locationURI, isNew);
	}

	/**
	 * @see ZipFilePersistence#ZipFilePersistence(URI, File, boolean)
	 */
	public SafeZipFilePersistence(URI uri, File workingCopyDir, boolean isNew) throws IOException
	{
		super(uri, workingCopyDir, isNew);
	}

	/**
	 * Returns <code>null</code> if the zip file is not extractable (see
	 * {@link ZipFilePersistence#isExtractable(File)}). Otherwise the source file
	 * is copied to a temporary one in the working copy directory and that copy
	 * is opened.
	 */
	@Override
	protected ZipArchiveReader initZipFile(File currentSourceZip) throws IOException
	{
		File dir = getWorkingCopyDir();
		// Set even when nothing is copied, so cleanup() can still delete a copy left from an
		// earlier call.
		sourceTempZip = new File( dir, ZIP_FILE_COPY );
		if (isExtractable(currentSourceZip))
		{
			// Reading from the copy leaves the original zip unopened here, so compress can rename
			// it to .bak. A size of -1 is passed through to FileUtil.copy unchanged.
			FileUtil.copy(currentSourceZip, sourceTempZip, -1);
			return super.initZipFile(sourceTempZip);
		}
		return null;
	}

	@Override
	protected DirectoryData initWorkingCopy() throws IOException
	{
		File tempDir = getWorkingCopyDir();
		File dir = new File(tempDir, FILES_WORK_DIR);
		return new DirectoryData(dir);
	}

	@Override
	protected void closeWorkingCopy()
	{
		super.closeWorkingCopy();
		File tempDir = getWorkingCopyDir();
		// Removes the whole working copy directory, including source.zip and the files directory.
		FileUtil.deleteDir(tempDir);
	}

	@Override
	protected void cleanup()
	{
		super.cleanup();

		if (sourceTempZip != null)
		{
			sourceTempZip.delete();
		}
	}

	@Override
	public synchronized void close(IProgressMonitor monitor)
	{
		super.close(monitor);
	}

	/**
	 * Renames the existing zip file to a <code>.bak</code> backup (retrying a
	 * few times) before compressing, so that the data are not lost if writing
	 * the new zip file fails.
	 */
	@Override
	protected void compress(File zipFilePath, IProgressMonitor monitor) throws IOException
	{
		// Example: "/p/model.zip" gets the backup "/p/model.zip.bak". A stale backup must be
		// deleted first, otherwise the method fails before the zip is touched.
		File zipBackupFile = new File( zipFilePath.getAbsolutePath() + ".bak" );
		if (zipBackupFile.exists())
		{
			if (!zipBackupFile.delete())
			{
				throw new IOException("failed to delete backup file " + zipBackupFile.getAbsolutePath());
			}
		}

		// A zip that is not extractable gets no backup and is overwritten directly by doCompress.
		if (isExtractable(zipFilePath))
		{
			boolean renamed = false;

			// Up to 20 attempts with 500 ms after each failure, about 10 s in the worst case.
			// After an interrupt the flag is restored, so the remaining sleeps throw at once and
			// the attempts run without waiting.
			for (int i = 0; i < FILE_RENAME_ATTEMPT_COUNT && !renamed; i++)
			{
				renamed = zipFilePath.renameTo(zipBackupFile);
				if (!renamed)
				{
					try
					{
						Thread.sleep(FILE_RENAME_WAIT_MILLIS);
						LOGGER.warn("Attempt to rename count " + i + " file: " + zipBackupFile.getAbsolutePath());
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
			if (!renamed)
			{
				throw new IOException("failed to rename zip file " + zipBackupFile.getAbsolutePath());
			}
		}
		// check, whether the parent directory for the file is created
		if (!zipFilePath.getParentFile().exists())
		{
			if (!zipFilePath.getParentFile().mkdirs())
			{
				throw new IOException("failed to create directory for file " + zipFilePath.getAbsolutePath());
			}
		}

		doCompress(zipFilePath, monitor);

		// do not store temporary source.zip in the project working dir
		cleanup();
	}
}
