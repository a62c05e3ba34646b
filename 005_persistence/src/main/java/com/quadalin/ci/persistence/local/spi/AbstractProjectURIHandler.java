/*
 * Base project URI handler that delegates resource lookup to an IResourceUriMapper. A URI counts
 * as handled exactly when the mapper returns ResourceInfo for it. Content description and
 * attributes come back as empty maps, and setting attributes is ignored.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.spi.IProjectResourceURIHandler;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

public abstract class AbstractProjectURIHandler implements IProjectResourceURIHandler {
    private IResourceUriMapper mapper;

    protected AbstractProjectURIHandler(IResourceUriMapper mapper) {
        this.mapper = mapper;
    }

    public boolean canHandle(URI uri) {
        // Asks the mapper again on every call, with no caching; a null result means this handler
        // declines the URI.
        return getResourceInfo(uri) != null;
    }

    @Override
    public ResourceInfo getResourceInfo(URI uri) {
        return mapper.getResourceInfo(uri);
    }

    public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException {
        return Collections.emptyMap();
    }

    public Map<String, ?> getAttributes(URI uri, Map<?, ?> options) {
        return Collections.emptyMap();
    }

    public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> options) throws IOException {

    }
}
