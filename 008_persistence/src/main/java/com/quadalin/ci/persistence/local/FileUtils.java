/*
 * Static helpers for copying, zipping, unzipping and deleting local files. compressZip reads the
 * top-level files of a folder into a zip stream, and extractZip writes entries back under a target
 * folder. Both pass data through the three copy overloads, which all end in the stream-to-stream
 * copy that can check a CRC32. createTempDir keeps a shared counter, so calls are serialised. main
 * is a self-contained run that copies one file through a long chain of new names.
 */
package com.quadalin.ci.persistence.local;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils
{
	public static final int BUFFER_SIZE = 4096;

	public static void main(String args[]) throws IOException
	{
		// Sizes both the chain of copies and the bytes in the first file.
		final File files[] = new File[10000];
		File dir = createTempDir("FileDescriptor");
		files[0] = new File(dir, "File");
		// Fill the first file:
		{
			FileOutputStream out = new FileOutputStream(files[0]);
			for(short i = 0; i < files.length; i++)
			{
				// The short counter is cut to its low byte, so the 10000 bytes repeat the pattern
				// 0..255.
				out.write((byte) i);
			}
			closeQuietly(out);
		}
		System.out.println("cp");
		for(int c = 1; c < files.length; c++)
		{
			files[c] = new File(dir, "File" + c);
			// Passing -1 turns off the CRC check in the stream copy.
			copy(files[c - 1], files[c], -1L);
			if(!files[c - 1].delete())
			{
				throw new IllegalStateException("Sux");
			}
			System.out.print('.');
			// Starts a new line after every 80 dots, for example after copy 80 and copy 160.
			if(c % 80 == 0)
			{
				System.out.println();
			}
		}
		deleteTree(dir);
		System.out.println("done");
	}

	/**
	 * Recurses into directories first, because a directory can only be deleted once it is empty.
	 */
	public static void deleteTree(File file)
	{
		if(file.isDirectory())
		{
			File files[] = file.listFiles();
			for(int c = 0; c < files.length; c++)
			{
				deleteTree(files[c]);
			}
		}
		file.delete();
	}

	private static int mCount = 0;

	/**
	 * Synchronized because mCount is shared by all callers.
	 */
	public synchronized static File createTempDir(String prefix)
	{
		File temp = new File(System.getProperty("java.io.tmpdir"));
		while(true)
		{
			File dir = new File(temp, prefix + mCount);
			// The counter moves on even when a name is taken, so calls with prefix "X" try X0, X1,
			// X2 in turn.
			mCount++;
			if(!dir.exists())
			{
				dir.mkdirs();
				// Return the new directory
				return dir;
			}
		}
	}

	/**
	 * Only files directly inside root are stored; subfolders are skipped and not walked.
	 */
	public static void compressZip(OutputStream output, String root, Collection<String> include, Collection<String> exclude) throws IOException
	{
		File rootDir = new File(root);
		ZipOutputStream zipOutput = new ZipOutputStream(output);
		try
		{
			for(File file : rootDir.listFiles())
			{
				if(file.isDirectory())
				{
					continue;
				}
				// Cuts the root path and its separator from the front, so with root /data/out the
				// file /data/out/a.txt is stored as a.txt.
				String entryName = file.getAbsolutePath().substring(rootDir.getAbsolutePath().length() + 1);
				// A null include means every name passes; a null exclude means none is removed.
				if((include == null || include.contains(entryName)) && (exclude == null || !exclude.contains(entryName)))
				{
					zipOutput.putNextEntry(new ZipEntry(entryName));
					InputStream input = new BufferedInputStream(new FileInputStream(file));
					try
					{
						byte buffer[] = new byte[BUFFER_SIZE];
						int read = 0;
						while((read = input.read(buffer)) > 0)
						{
							zipOutput.write(buffer, 0, read);
						}
					}
					finally
					{
						input.close();
					}
				}
			}
		}
		finally
		{
			closeQuietly(zipOutput);
		}
	}

	public static Collection<String> extractZip(InputStream input, String localPath, Collection<String> include, Collection<String> exclude) throws IOException
	{
		HashSet<String> out = new HashSet<String>();
		ZipInputStream zin = new ZipInputStream(input);
		ZipEntry ze = null;
		try
		{
			while((ze = zin.getNextEntry()) != null)
			{
				if((include == null || include.contains(ze.getName())) && (exclude == null || !exclude.contains(ze.getName())))
				{
					// Skip entries that would climb out of the target folder
					if(Arrays.asList(ze.getName().split("[/\\\\]")).contains(".."))
					{
						continue;
					}
					if(ze.isDirectory())
					{
						// Create the folder if it does not exist
						new File(localPath + File.separator + ze.getName()).mkdirs();
					}
					else
					{
						String fn = ze.getName();
						// ZipEntry.getCrc gives -1 when no CRC is known, and that turns the check
						// off in the stream copy.
						long crc = ze.getCrc();
						// The name is recorded before copying, so a file that then fails its CRC
						// check is still in the set when the exception propagates.
						out.add(fn);
						copy(zin, fn, localPath, crc);
					}
				}
			}
			zin.close();
		}
		finally
		{
			closeQuietly(zin);
		}
		return out;
	}

	/**
	 * The zip stream passed in is not closed here, so extractZip can read the next entry from it.
	 */
	public static void copy(InputStream input, String fn, String localPath, long crc) throws FileNotFoundException, IOException
	{
		File target = new File(localPath, fn);
		String path = target.getParent();
		if(path != null)
		{
			new File(path).mkdirs();
		}
		FileOutputStream fileOut = new FileOutputStream(target);
		BufferedOutputStream out = new BufferedOutputStream(fileOut, BUFFER_SIZE);
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		try
		{
			copy(in, out, crc);
		}
		finally
		{
			closeQuietly(out);
			closeQuietly(fileOut);
		}
	}

	public static void copy(File source, File dest, long crc) throws FileNotFoundException, IOException
	{
		String path = dest.getParent();
		if(path != null)
		{
			new File(path).mkdirs();
		}
		FileInputStream fileIn = new FileInputStream(source);
		FileOutputStream fileOut;
		try
		{
			fileOut = new FileOutputStream(dest);
		}
		catch(FileNotFoundException e)
		{
			// Closes the source before rethrowing so its handle is not left open when the target
			// cannot be created.
			closeQuietly(fileIn);
			throw e;
		}
		BufferedOutputStream out = new BufferedOutputStream(fileOut, BUFFER_SIZE);
		BufferedInputStream in = new BufferedInputStream(fileIn, BUFFER_SIZE);
		try
		{
			copy(in, out, crc);
		}
		finally
		{
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	public static void copy(InputStream input, OutputStream output, long crc) throws IOException
	{
		// Copy the bits from instream to outstream; a negative crc skips the check
		CRC32 crcCheck = null;
		if(crc >= 0)
		{
			crcCheck = new CRC32();
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		int read = 0;
		// Reads until the stream reports no more bytes.
		while((read = input.read(buffer)) > 0)
		{
			if(crcCheck != null)
			{
				crcCheck.update(buffer, 0, read);
			}
			output.write(buffer, 0, read);
		}
		output.flush();
		// The check runs only after all bytes are written, so a failed check leaves the full
		// output in place.
		if(crcCheck != null && crcCheck.getValue() != crc)
		{
			throw new IOException("CRC Check failed");
		}
	}

	public static void closeQuietly(InputStream file)
	{
		try
		{
			if(file != null)
			{
				file.close();
			}
		}
		catch(IOException e)
		{
			// Close Quietly
		}
	}

	public static void closeQuietly(OutputStream file)
	{
		try
		{
			if(file != null)
			{
				file.close();
			}
		}
		catch(IOException e)
		{
			// Close Quietly
		}
	}

	public static void closeQuietly(ZipFile file)
	{
		try
		{
			if(file != null)
			{
				file.close();
			}
		}
		catch(IOException e)
		{
			// Close Quietly
		}
	}
}
