package com.quadalin.ci.persistence.spi.query;

/**
 * Tells whether a filter's regex pattern should be sent.
 */
public interface ISendPatternOfFilterToServer
{
	/**
	 * @return true if should be sent regex
	 */
	public boolean isExtended();
}
