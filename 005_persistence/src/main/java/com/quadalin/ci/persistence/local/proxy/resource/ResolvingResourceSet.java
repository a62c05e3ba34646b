package com.quadalin.ci.persistence.local.proxy.resource;

import com.quadalin.ci.persistence.local.proxy.URIResolver;
import com.quadalin.ci.persistence.spi.ManagedResourceSet;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public interface ResolvingResourceSet extends ManagedResourceSet {

	/**
	 * The index sets the resolver's position in the resolver list; the one-argument form takes no
	 * position.
	 */
	void addURIResolver(int index, URIResolver resolver);

	public void addURIResolver(URIResolver resolver);

	public void removeURIResolver(URIResolver uriResolver);

	public List<URIResolver> getURIResolvers();

	/**
	 * Execute load of resource.
	 */
	void demandLoadHelper(Resource resource);

	/**
	 * Switch resolve mechanism on/off.
	 */
	void setEnabled(boolean enabled);

	/**
	 * check, if the Resource Set uses its resolving mechanism.
	 * 
	 */
	boolean isEnabled();

	/**
	 * Adds Prevent Proxy resolven condition (it should not be resolved)
	 */
	public void addResolveBarrier(IResolveBarrier conditionProvider);

	/**
	 * Remove Prevent Proxy resolven condition (it should not be resolved)
	 */
	public void removeResolveBarrier(IResolveBarrier conditionProvider);

	/**
	 * Default-object barriers are kept apart from the IResolveBarrier conditions added above.
	 */
	public void addDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier);

	public void removeDefaultObjectResolveBarrier(IDefaultObjectResolveBarrier barrier);
}
