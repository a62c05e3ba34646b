/*
 * Converts custom URIs to resource URIs, and resource URIs back to candidates.
 */
package com.quadalin.ci.persistence.local.spi;

import java.util.List;

import org.eclipse.emf.common.util.URI;

public interface URIRemapper {
    URI remap(URI custom);
    List<URI> remapBack(URI resource);
}
