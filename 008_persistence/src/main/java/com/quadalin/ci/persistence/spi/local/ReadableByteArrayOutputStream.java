package com.quadalin.ci.persistence.spi.local;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ByteArrayOutputStream with the read method implemented.
 */
public class ReadableByteArrayOutputStream extends ByteArrayOutputStream {
	/** Current byte to be read */
	private int offset;

	/**
	 * Create stream with specified initial size.
	 * 
	 * @param size Buffer of this size.
	 */
	public ReadableByteArrayOutputStream(int size) {
		super(size);
	}

	/** 
	 * The read method implementation for read some length of bytes from stream.
	 */
	public int read(byte[] bytes, int offset, int length) throws IOException {
		if (bytes == null) {
			throw new NullPointerException();
		} else if ((offset < 0) || (length < 0) || (length > bytes.length - offset)) {
			throw new IndexOutOfBoundsException();
		} else {
			if (length == 0) {
				return 0;
			} else {
				// Reads are limited to bytes that were written but not yet read. Once everything
				// has been read this returns 0, not -1.
				length = Math.min(getUnreadSize(), length);
				if (length > 0) {
					System.arraycopy(this.buf, this.offset, bytes, offset, length);
					this.offset += length;
				}
				return length;
			}
		}
	}

	/** 
	 * The read method for read one next byte from stream.
	 * @see java.io.ByteArrayInputStream#read().
	 */
	public int read() {
		if (offset < count) {
			// The mask keeps results in 0..255, so a 0xFF byte is not confused with the -1 end
			// marker.
			return buf[offset++] & 0xff;
		} else {
			return -1;
		}
	}
	
	/**
	 * Get number of bytes unread so far.
	 * 
	 * @return Number of unread bytes.
	 */
	public int getUnreadSize() {
		return count - offset;
	}

	/** 
	 * Reset stream.
	 * @see java.io.ByteArrayOutputStream#reset().
	 */
	@Override
	public synchronized void reset() {
		super.reset();
		// The read position is rewound together with the written count, which keeps offset <=
		// count.
		offset = 0;
	}
}
