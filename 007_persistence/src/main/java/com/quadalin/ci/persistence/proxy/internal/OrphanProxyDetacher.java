/*
 * Temporarily cuts orphan proxies that pass a predicate out of their containers or resources,
 * turning them, and qualifying objects inside them, into EMF proxies, and later puts them back.
 * detachOrphanProxies gets sorted ProxyLocations from collectOrphanProxies and detaches from the
 * highest index down. It returns DetachedProxyGroups in ascending index order.
 * restoreOrphanProxies takes that list and reinserts each object at its stored index. The indices
 * only fit if the lists and resources are as detach left them.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.ecore.util.InternalEList;

public class OrphanProxyDetacher
{
	private static final Logger LOG = Logger.getLogger(OrphanProxyDetacher.class);

	public List<DetachedProxyGroup> detachOrphanProxies(ProxyRegistry reg, ProxyObjectUtil.ObjectPredicate predicate)
	{
		List<DetachedProxyGroup> result = new ArrayList<DetachedProxyGroup>();
		List<ProxyLocation> orphanProxies = collectOrphanProxies(reg, predicate);
		// Removing the highest index first means no removal shifts an index still waiting in the
		// same list; e.g. with indices 1 and 3, removing 3 first leaves index 1 valid.
		for (int i = orphanProxies.size() - 1; i >= 0; i--)
		{
			// detach in reverse order of the sorted indices
			ProxyLocation loc = orphanProxies.get(i);
			Map<EObject, URI> proxies = new HashMap<EObject, URI>();
			EObject proxy = loc.getObject();
			// URIs are taken before detachFromContainer because EcoreUtil.getURI builds the
			// fragment from the current containment, which changes once the object is cut loose.
			proxies.put(proxy, resolveProxyUri(reg, proxy));
			Set<EObject> detached = new HashSet<EObject>();
			// Walks contents without resolving proxies. A child is marked only if it is not
			// already a proxy, is an orphan and passes the predicate; otherwise its whole subtree
			// is pruned and left untouched.
			for (TreeIterator<EObject> itt = EcoreUtil.getAllContents(proxy, false); itt.hasNext();)
			{
				final EObject next = itt.next();
				if (!next.eIsProxy() && reg.isOrphanProxy(next) && predicate.evaluate(next))
				{
					proxies.put(next, resolveProxyUri(reg, next));
					detached.add(next);
				}
				else
				{
					itt.prune();
				}
			}
			// Only the root leaves its container; marked descendants stay inside it and merely get
			// proxy URIs below.
			detachFromContainer(proxy);
			for (Map.Entry<EObject, URI> e : proxies.entrySet())
			{
				((InternalEObject)e.getKey()).eSetProxyURI(e.getValue());
			}
			// Inserting at the front undoes the reverse walk, so the result is in ascending index
			// order, which restoreOrphanProxies relies on.
			result.add(0, new DetachedProxyGroup(loc, detached));
		}
		return result;
	}

	private URI resolveProxyUri(ProxyRegistry reg, EObject obj)
	{
		// Prefers the URI the registry recorded the object as resolved from, else the object's
		// current EcoreUtil URI.
		URI uri = reg.getResolvedFromURI(obj);
		return uri != null ? uri : EcoreUtil.getURI(obj);
	}

	private List<ProxyLocation> collectOrphanProxies(ProxyRegistry reg, ProxyObjectUtil.ObjectPredicate predicate)
	{
		List<ProxyLocation> result = new ArrayList<ProxyLocation>();
		for (EObject proxy : reg.getOrphanProxies())
		{
			if (predicate.evaluate(proxy))
			{
				// get description of proxy location
				Resource directResource = ((InternalEObject)proxy).eDirectResource();
				// Stays -1 unless the object is a root of a resource, in which case it becomes its
				// position in that resource's contents.
				int indexInResource = -1;
				if (directResource != null)
				{
					EList<EObject> contents = directResource.getContents();
					indexInResource = contents.indexOf(proxy);
					result.add(new ProxyLocation(proxy, directResource, indexInResource));
				}
				EStructuralFeature cf = proxy.eContainingFeature();
				if (cf != null)
				{
					EObject container = proxy.eContainer();
					if (reg.isOrphanProxy(container) && predicate.evaluate(container))
					{
						// the container is detached as well, so this object is restored together with it
						continue;
					}
					// Only ordered many-valued features get a list position; otherwise the index
					// stays -1 or the resource index found above.
					if (cf.isMany() && cf.isOrdered())
					{
						List<EObject> feature = (List<EObject>)container.eGet(cf);
						indexInResource = feature.indexOf(proxy);
					}
					result.add(new ProxyLocation(proxy, container, cf, indexInResource));
				}
				else if (directResource == null)
				{
					LOG.warn("Object marked as orphan proxy but does not have neither container nor direct resource. Object: "
						+ proxy);
				}
			}
		}
		// Sorts ascending by stored index alone, whatever list that index refers to; -1 entries
		// come first.
		Collections.sort(result, new Comparator<ProxyLocation>()
		{
			@Override
			public int compare(ProxyLocation loc1, ProxyLocation loc2)
			{
				int i1 = loc1.getIndex();
				int i2 = loc2.getIndex();
				return i1 < i2 ? (-1) : ((i1 == i2) ? 0 : 1);
			}
		});

		return result;
	}

	@SuppressWarnings("unchecked")
	public static void detachFromContainer(EObject obj)
	{
		InternalEObject internalEObject = (InternalEObject)obj;
		EObject container = internalEObject.eContainer();
		if (container != null)
		{
			EReference eReference = obj.eContainmentFeature();
			if (FeatureMapUtil.isMany(container, eReference))
			{
				EList<EObject> children = (EList<EObject>)container.eGet(eReference);
				children.remove(obj);
			}
			else
			{
				container.eUnset(eReference);
			}
		}
		Resource rs = internalEObject.eDirectResource();
		if (rs != null)
		{
			// remove from the resource contents with notifications turned off
			boolean deliver = rs.eDeliver();
			// The earlier deliver flag is put back rather than forced to true, so a resource that
			// had delivery off keeps it off.
			rs.eSetDeliver(false);
			rs.getContents().remove(obj);
			rs.eSetDeliver(deliver);
		}
	}

	@SuppressWarnings("unchecked")
	public void restoreOrphanProxies(List<DetachedProxyGroup> detachedProxies)
	{
		// Null is a no-op; groups are handled in list order, so lower indices are reinserted
		// before higher ones.
		if (detachedProxies == null)
		{
			return;
		}
		for (DetachedProxyGroup g : detachedProxies)
		{
			ProxyLocation location = g.getLocation();
			EStructuralFeature cf = location.getFeature();
			EObject obj = location.getObject();
			((InternalEObject)obj).eSetProxyURI(location.getProxyUri());
			for (EObject det : g.getDetachedObjects())
			{
				((InternalEObject)det).eSetProxyURI(null);
			}
			if (cf != null)
			{
				if (cf.isMany())
				{
					if (cf.isOrdered())
					{
						InternalEList<EObject> children = (InternalEList<EObject>)location.getContainer().eGet(cf);
						children.add(obj);
						// Appends, then moves from the last slot to the stored index; e.g. [a, c]
						// with b at index 1 becomes [a, c, b], then [a, b, c].
						children.move(location.getIndex(), children.size() - 1);
					}
					else
					{
						((Collection<EObject>)location.getContainer().eGet(cf)).add(obj);
					}
				}
				else
				{
					location.getContainer().eSet(cf, obj);
				}
			}
			else
			{
				Resource rs = location.getResource();
				// add back to the resource contents with notifications turned off
				boolean deliver = rs.eDeliver();
				rs.eSetDeliver(false);
				EList<EObject> contents = rs.getContents();
				contents.add(obj);
				contents.move(location.getIndex(), obj);
				rs.eSetDeliver(deliver);
			}
		}
	}

}
