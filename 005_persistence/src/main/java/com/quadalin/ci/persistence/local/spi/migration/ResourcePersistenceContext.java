/*
 * Gives migrators and listeners access to the resource info decoder and encoder.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.spi.local.IResourceInfoDecoder;
import com.quadalin.ci.persistence.spi.local.IResourceInfoEncoder;

public interface ResourcePersistenceContext {

	IResourceInfoDecoder getDecoder();

	IResourceInfoEncoder getEncoder();
}
