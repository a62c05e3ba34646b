package com.quadalin.ci.persistence.local.spi.query;

/**
 * Marks a query whose filter pattern is sent to the server.
 */
public interface ISendPatternOfFilterToServer {

	/**
	 * Returns a flag specifying whether to send pattern of the filter to the server in extended version or in its
	 * original version.
	 *
	 * @return {@code true} if to send pattern in extended version, {@code false} if to send original version.
	 */
	boolean isExtended();
}
