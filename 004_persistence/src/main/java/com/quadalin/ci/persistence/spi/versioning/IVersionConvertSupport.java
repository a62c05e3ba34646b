package com.quadalin.ci.persistence.spi.versioning;

import com.quadalin.ci.persistence.versioning.IVersioningService;

import javax.annotation.CheckForNull;

/**
 * Lets a project implementation support converting to its previous versions, so that older versions can be opened.
 */
public interface IVersionConvertSupport extends IVersioningService {
	/**
	 * Null when this project offers no converter for the given source class.
	 */
	@CheckForNull
	<T> IVersionConverter<T> getConverter(Class<T> sourceClass);
}
