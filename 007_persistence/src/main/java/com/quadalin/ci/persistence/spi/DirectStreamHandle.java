package com.quadalin.ci.persistence.spi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handle to data that can be read directly.
 *
 */
public interface DirectStreamHandle {

	/**
	 * Gets direct input stream.
	 * @return input stream
	 * @throws IOException if exception happens
	 */
	InputStream getInputStream() throws IOException;
	
}
