/*
 * URI handler that delegates lookups to an IResourceUriMapper, so a URI counts as handled exactly
 * when the mapper finds resource info for it. Content description and attributes come back as
 * empty maps, and setAttributes ignores its arguments.
 */
package com.quadalin.ci.persistence.spi;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * URI handler that canHandle URI if they can be associated with provided resource info.
 *
 */
public abstract class AbstractProjectURIHandler implements IProjectResourceURIHandler
{
	
	private IResourceUriMapper uriMapper;


	protected AbstractProjectURIHandler(IResourceUriMapper uriMapper)
	{
		this.uriMapper = uriMapper;
	}

	
	public boolean canHandle(URI uri)
	{
		// Each call runs a full mapper lookup; the result is not cached between canHandle and
		// getResourceInfo.
		return getResourceInfo(uri)!=null;
	}

	@Override
	public ResourceInfo getResourceInfo(URI uri)
	{
		return uriMapper.getResourceInfo(uri);
	}

	public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException
	{
		return Collections.emptyMap();
	}
	
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> options)
	{
		return Collections.emptyMap();
	}
	
	public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> options)
			throws IOException
	{
	}

}
