/*
 * Records where an orphan proxy sat before detaching: either a container, a feature and an index
 * in that feature's list, or a resource and an index in its contents. Only the container
 * constructor captures the object's current proxy URI; resource locations keep a null proxyUri.
 */
package com.quadalin.ci.persistence.proxy.internal;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;

public class ProxyLocation
{
	private EObject object;
	private EObject container;
	private EStructuralFeature feature;
	/**
	 * Serves as the sort key when detaching and as the target position on restore;
	 * collectOrphanProxies passes -1 when no position applies.
	 */
	private int index;
	private Resource resource;
	private URI proxyUri;

	public ProxyLocation(EObject object, EObject container, EStructuralFeature feature, int index)
	{
		this.object = object;
		this.container = container;
		this.feature = feature;
		this.index = index;
		// Captured at construction, so it is the proxy URI from before detachOrphanProxies
		// overwrites it.
		this.proxyUri = ((InternalEObject)object).eProxyURI();
	}

	public ProxyLocation(EObject object, Resource resource, int index)
	{
		this.object = object;
		this.resource = resource;
		this.index = index;
	}

	public EObject getObject()
	{
		return object;
	}

	public EObject getContainer()
	{
		return container;
	}

	public EStructuralFeature getFeature()
	{
		return feature;
	}

	public int getIndex()
	{
		return index;
	}

	public Resource getResource()
	{
		return resource;
	}

	public URI getProxyUri()
	{
		return proxyUri;
	}
}
