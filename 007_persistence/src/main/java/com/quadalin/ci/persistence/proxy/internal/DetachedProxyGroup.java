/*
 * Pairs the recorded position of one detached orphan proxy with the set of contained objects that
 * were turned into proxies along with it, so restoreOrphanProxies can undo both together.
 */
package com.quadalin.ci.persistence.proxy.internal;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class DetachedProxyGroup
{
	ProxyLocation location;
	Set<EObject> detachedObjects;

	public DetachedProxyGroup(ProxyLocation location, Set<EObject> detachedObjects)
	{
		this.location = location;
		this.detachedObjects = detachedObjects;
	}

	public ProxyLocation getLocation()
	{
		return location;
	}

	public Set<EObject> getDetachedObjects()
	{
		return detachedObjects;
	}
}
