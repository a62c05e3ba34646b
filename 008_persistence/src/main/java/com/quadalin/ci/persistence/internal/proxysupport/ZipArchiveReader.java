package com.quadalin.ci.persistence.internal.proxysupport;

import de.schlichtherle.truezip.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A special kind of TrueZIP {@link ZipFile} that hands out buffered entry
 * streams.
 */
public class ZipArchiveReader extends ZipFile {

	public ZipArchiveReader(File file) throws IOException {
		super(file);
	}
	
	/**
	 * Wraps the entry stream in a 64 KiB (65536-byte) buffer. A null from the superclass is passed
	 * through unwrapped rather than turned into an exception.
	 */
	public InputStream openEntry(String entryName, boolean uncompress)
			throws IOException {
		InputStream result = super.getInputStream(entryName, null, uncompress);
		if (result != null) {
			result = new BufferedInputStream(result, 64*1024);
		}
		return result;
	}

}
