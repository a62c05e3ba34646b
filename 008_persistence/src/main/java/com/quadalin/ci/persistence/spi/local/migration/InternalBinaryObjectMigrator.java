/*
 * Rewrites a UTF-8 XML byte stream on the fly so that elements typed as internal binary objects
 * become stream identity binary objects, and the internal-binary namespace declaration becomes the
 * binary one. `migrate(InputStream)` wraps the source in a `MigrationInputStream`. Each refill of
 * that stream reads a character window, runs the private regex-based `migrate` over it, and
 * re-encodes the rewritten text into a byte buffer that the `read` methods drain. Rewritten
 * matches go out in one piece; a window with no match passes one step of text through unchanged.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.spi.local.ReadableByteArrayOutputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternalBinaryObjectMigrator
{

	/**
	 * Step size in characters, 2032. Each refill scans a window of two steps (4064 chars), and the
	 * reader buffer holds three steps.
	 */
	private   static final int SIZE = 16 * 127;
	private   static String     NS_PATTERN_STRING 	= "xmlns:binary.internal=['\"][^'\"]+['\"]";
	private   static String     BO_PATTERN_STRING 	= "<binaryObject[^/>]+xsi:type=['\"]binary\\.internal:InternalBinaryObject['\"][^/>]*/>";
	private   static String     FULL_BO_PATTERN_STRING 	=
	    "<binaryObject[^/>]+xsi:type=['\"]binary\\.internal:InternalBinaryObject['\"](.*?)</binaryObject>";
	
	
	
	/**
	 * The alternatives are tried in this order: namespace declaration, self-closing element, and
	 * element with a body. DOTALL lets a body span lines, and the reluctant `.*?` stops at the
	 * first closing `</binaryObject>`.
	 */
	private final Pattern internalBoPattern  = Pattern.compile(NS_PATTERN_STRING + "|" +  BO_PATTERN_STRING + "|" + FULL_BO_PATTERN_STRING,
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	/**
	 * The unescaped dot in `xmi.id` matches any character, so this also matches `xmi:id`.
	 */
	private final Pattern xmiIDPattern = Pattern.compile("<binaryObject[^/>]+xmi.id=['\"]([^'\"]+)['\"]", 
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	/**
	 * Group 1 is the fragment after `#` in the locator's href, for example `r1` from
	 * `href='data.bin#r1'`.
	 */
	private final Pattern locatorIDPattern = Pattern.compile("<locator[^/>]+href=['\"][^#'\"/>]+#([^'\"/>]+)['\"]", 
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	public InputStream migrate(InputStream in){
		return new MigrationInputStream(in, SIZE);
	}
	
	
	/**
	 * Rewrites internal binary objects found in the content into stream identity binary objects.
	 * Returns the end position of the last match in the content, or 0 if nothing matched.
	 */
	private int  migrate(CharSequence content, StringBuffer outBuffer)
	{
	    Matcher m = internalBoPattern.matcher(content);
	    int endPos = 0;
	    while( m.find() ){
	    	String boXML = m.group();
	    	// Element matches begin with `<binaryObject`; the only other alternative that can
	    	// match is the namespace declaration.
	    	if( boXML.startsWith("<binaryObject") ){
	    		String binaryObjectID = null;
	    		Matcher locaMatcher = locatorIDPattern.matcher(boXML);
	    		if( locaMatcher.find() ){
	    			final String rawID = locaMatcher.group(1);
	    			binaryObjectID = StreamLocatorMigrator.migrateBinaryStreamID(rawID);
	    		}
	    		String xmiID = null;
	    		Matcher xmiIdMatcher = xmiIDPattern.matcher(boXML);
	    		if( xmiIdMatcher.find() ){
	    			xmiID = xmiIdMatcher.group(1);
	    		}
	    		// An element without an xmi id is copied back unchanged; without a locator it is
	    		// rewritten with no `streamContentID` attribute.
	    		if( xmiID != null ){
		    		StringBuilder sb = new StringBuilder("<binaryObject");
		    		sb.append(" xmi:id='").append(xmiID).append("'")
		    			.append(" xsi:type='").append("binary:StreamIdentityBinaryObject").append("'")
		    			;
		    		if( binaryObjectID != null ){
		    			sb.append(" streamContentID='").append(binaryObjectID).append("'");
		    		}
		    		sb.append("/>");
		    		// `appendReplacement` first copies the text between the previous match and
		    		// this one, then the replacement. No `appendTail` follows, so `outBuffer` ends
		    		// exactly at the returned position.
		    		m.appendReplacement(outBuffer, sb.toString());
	    		}
	    		else{
		    		m.appendReplacement(outBuffer, boXML);
	    		}
	    	}
	    	else{//xmlns:binary.internal=
	    		m.appendReplacement(outBuffer, "xmlns:binary='http://www.quadalin.com/ns/cameo/client/binary/1.0'");
	    	}
	    	// The caller skips this many characters of input, so text after the last match is left
	    	// unread for the next window.
	    	endPos = m.end();
	    }
	    return endPos;
	}
	

	////////////////////
	public class MigrationInputStream  extends InputStream{

		private final int stepSize;
		private   final Charset 			CHARSET = Charset.forName("UTF-8");
		private   final InputStream 		in;
		private   final Reader 				reader;
		private   final StringBuffer 		inBuf;
		private   final ReadableByteArrayOutputStream 		out;
		private   final OutputStreamWriter 							writer;
		private   final StringBuffer 		outBuf;

		public MigrationInputStream(InputStream in, int size) {
			this.stepSize = size;
			this.in = in;
			this.reader = new BufferedReader( new InputStreamReader(in, CHARSET), this.stepSize * 3);
			this.inBuf = new StringBuffer(this.stepSize * 2);
			this.out = new ReadableByteArrayOutputStream(this.stepSize * 2);
			this.writer = new OutputStreamWriter(this.out, CHARSET);
			this.outBuf = new StringBuffer(this.stepSize * 2);
		}
		
		
		@Override
		public int read(byte[] b, int offset, int length) throws IOException {

		    // Null check for buffer
		    if (b == null) {
		        throw new NullPointerException();
		    }

		    // Index Out of Bounds check for offset and length
		    if( (offset < 0) || (length < 0) ||  (length > b.length - offset)){
		        throw new IndexOutOfBoundsException();
		    }

		    if( length == 0 ){
				return 0;
			}
		    int count = 0;
		    int res = 0;
		    do{
			    // Drains buffered bytes into the caller's array. When none remain, it refills once
			    // and loops while bytes were produced and the request is not yet full.
			    while ( (res = this.out.read(b, offset + count, length - count )) > 0){
			    	count += res;
			    }
			    if( this.out.getUnreadSize() == 0 ){
			    	this.refill();
			    }
		    }while( count < length && this.out.getUnreadSize() > 0);
			// -1 only when a refill produced no bytes at all, which marks the end of input.
			return count > 0 ? count : -1;
		}


		@Override
		public int read() throws IOException {
			if( this.out.getUnreadSize() <= 0 ){
				this.refill();
			}
			if( this.out.getUnreadSize() <= 0 ){
				return -1;
			}
			return this.out.read();
		}
		
		@Override
		public int available() throws IOException {
			// The sum of the source stream's estimate and the converted bytes not yet read.
			return this.in.available() + this.out.getUnreadSize();
		}
		
		private void refill() throws IOException{
			inBuf.setLength(0);
			outBuf.setLength(0);
			// The mark limit exceeds the window, so `reset` returns the reader to the window
			// start; `skip` then consumes only what was emitted.
			this.reader.mark(stepSize * 2 + 1);
			this.read(this.reader, stepSize * 2, this.inBuf);
			this.reader.reset();
			int migNdx = InternalBinaryObjectMigrator.this.migrate(inBuf, outBuf);
			// consume only the part that was migrated, or one step if nothing matched
			this.reader.skip(migNdx > 0 ? migNdx : stepSize);
			if( migNdx > 0 ){
				this.write(outBuf, 0, outBuf.length(), this.writer);
			}
			else{
				// With no match, the first step passes through unchanged. At end of input `inBuf`
				// is empty, so nothing is written and `read` reports -1.
				this.write(inBuf, 0, stepSize , this.writer);
			}
			this.writer.flush();
		}
		
		
		@Override
		public void close() throws IOException {
			// The source stream is closed even if closing the reader throws.
			try{
				this.reader.close();
			}
			finally{
				this.in.close();
			}
			
		}

		
		
		////
		private void read(Reader reader, int  size, StringBuffer outBuffer) throws IOException
		{

			char[] inBuf = new char[size];
			int charRead = reader.read(inBuf);
			if( charRead > 0 ){
				outBuffer.append(inBuf, 0, charRead);
			}
		}
		
		private void write(StringBuffer buffer, int off,  int end, Writer writer) throws IOException
		{
			// Clamps `end` to the buffer length and writes nothing when `off` is past the end.
			if( off < buffer.length() ){
				if( end > buffer.length() ){
					end = buffer.length();
				}
				writer.append(buffer, off, end);
			}
		}
	}

}
