package com.quadalin.ci.persistence.spi.versioning;

/**
 * A version converter, returned through {@link IVersionConvertSupport#getConverter(Class)}.
 *
 * @param <T> converted version class
 */
public interface IVersionConverter<T> {
	/**
	 * Builds the converted version; conversion failures surface as VersionConvertException.
	 */
	T getConvertedVersion() throws VersionConvertException;
}
