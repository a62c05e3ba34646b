package com.quadalin.ci.persistence.spi.local;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Fixed-capacity char buffer exposed as a CharSequence without copying; length is set by the last
 * read call.
 */
public class CharArraySequence implements CharSequence {
    private final char[] chars;
    private int length;
    public CharArraySequence(int length) {
        this.chars = new char[length];
    }
    public int getCapacity() {
        return chars.length;
    }
    /**
     * l must not exceed the capacity, or IllegalArgumentException is thrown. A single Reader.read
     * may return fewer than l chars; end of stream gives length 0.
     */
    public void read(Reader reader, int l) throws IOException {
        if(l > chars.length)  {
            throw new IllegalArgumentException();
        }
        int read = reader.read(chars, 0, l);
        length = read < 0 ? 0 : read;

        // See if we read all the characters we requested, if we did, there (may) be more characters to read
        // to determine the real length
        if(length == l) {
            // Keep reading beyond the requested length; if we get some data, there are more
            // characters in the reader than requested.
            reader.mark(chars.length-l+1);
            // Characters placed after l by this read are counted in length() and then returned to the reader.
            int extra = reader.read(chars, length, chars.length-l);
            if(extra > 0) {
                length += extra;
            }
            reader.reset();
        }
    }
    @Override
    public int length() {
        return length;
    }
    @Override
    public char charAt(int index) {
        // Bounded only by capacity, not by length.
        return chars[index];
    }
    @Override
    public CharSequence subSequence(int start, int end) {
        // The subsequence shares the array, so a later read changes its content.
        return new SubSequence(start, end-start);
    }

    /**
     * i is capped at length, e.g. length 5 and i 10 encode 5 chars.
     */
    public byte[] getBytes(int i, String encoding) throws UnsupportedEncodingException {
        if(i > length) {
            i = length;
        }
        return new String(chars, 0, i).getBytes(encoding);
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }

    private class SubSequence implements CharSequence {
        private int offset;
        private int length;

        public SubSequence(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }

        @Override
        public int length() {
            return length;
        }

        @Override
        public char charAt(int index) {
            if(index < 0 || index >= length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return CharArraySequence.this.chars[offset+index];
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new SubSequence(offset+start, end-start);
        }

        @Override
        public String toString() {
            return new String(CharArraySequence.this.chars, offset, length);
        }
    }
}
