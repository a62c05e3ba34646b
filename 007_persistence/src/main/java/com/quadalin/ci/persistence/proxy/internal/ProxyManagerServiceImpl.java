/*
 * Project proxy service that forwards loading, saving, committing and rolling back to a
 * ProxyDataManager, and proxy and orphan bookkeeping to a ProxyRegistry. The constructor binds
 * both to a resource set, which is taken from the project or created when there is none. As a save
 * hook it keeps the data manager detached from a resource between beforeSave and afterSave. It
 * also holds an ordered list of package URI remappers, where the first match wins. Many public
 * methods first call checkNotClosed.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.access.load.SnapshotSaveListener;
import com.quadalin.ci.persistence.internal.ResourceAccessManager;
import com.quadalin.ci.persistence.internal.proxy.ProxySaveHook;
import com.quadalin.ci.persistence.proxyinternal.ProxyDataManager;
import com.quadalin.ci.persistence.proxyinternal.ProxyManager;
import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.proxyinternal.SnapshotDataManager;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.SnapshotManager;
import com.quadalin.ci.persistence.proxy.SubsetProvider;
import com.quadalin.ci.persistence.proxy.URIResolver;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.proxy.resource.impl.ResolvingResourceSetImpl;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.proxy.DependenciesCustomizer;
import com.quadalin.ci.persistence.spi.proxy.InternalProxyService;
import com.quadalin.ci.persistence.spi.proxy.PackageURIRemapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ProxyManagerServiceImpl implements ProxyManager, InternalProxyService, ProxySaveHook, SnapshotSaveListener
{
	private static final String NAMESPACE = "proxy";

	private ProxyDataManager proxyDataManager;
	private ResourceSet resourceSet;
	private IProject project;
	private IProjectServiceDescriptor serviceDescriptor;
	private ProxyRegistry proxyRegistry;
	private boolean closed;
	/**
	 * Kept in registration order, which is the order remap consults them.
	 */
	private List<PackageURIRemapper> packageUriRemappers;

	public ProxyManagerServiceImpl(IProject project, ProxyRegistry proxyRegistry, ResourceAccessManager resourceAccessManager, ProxyDataManager dataManager)
	{
		this.packageUriRemappers = new ArrayList<PackageURIRemapper>();
		this.project = project;
		this.proxyRegistry = proxyRegistry;
		// Without a project, a standalone resolving resource set is built over the given access
		// manager.
		if (this.project != null)
		{
			this.resourceSet = this.project.getResourceSet();
		}
		else
		{
			this.resourceSet = new ResolvingResourceSetImpl(resourceAccessManager);
		}
		// Must run after resourceSet and proxyRegistry are assigned, since it hands on the
		// registry and tests the resource set's type.
		setProxyDataManager(dataManager);
		serviceDescriptor = new ProxyServiceDescriptor(NAMESPACE);
	}

	private void setProxyDataManager(ProxyDataManager dataManager)
	{
		this.proxyDataManager = dataManager;
		// The data manager shares this service's registry; a null dataManager fails here with a
		// NullPointerException.
		this.proxyDataManager.setRegistry(proxyRegistry);
		// The data manager joins URI resolution only when it can resolve URIs and the resource set
		// accepts resolvers.
		if (this.proxyDataManager instanceof URIResolver && resourceSet instanceof ResolvingResourceSet)
		{
			((ResolvingResourceSet)resourceSet).addURIResolver((URIResolver)dataManager);
		}
	}

	/**
	 * Guard used by many operations; it throws IllegalStateException once closed is true.
	 */
	protected void checkNotClosed()
	{
		if (closed)
		{
			throw new IllegalStateException("ProxyManagerServiceImpl is already closed.");
		}
	}

	@Override
	public IProject getProject()
	{
		return project;
	}

	@Override
	public IProjectServiceDescriptor getProjectServiceDescriptor()
	{
		return serviceDescriptor;
	}

	@Override
	public void save(IProgressMonitor monitor, Resource resource)
	{
		checkNotClosed();
		proxyDataManager.markDirty(resource);
	}

	@Override
	public void load(IProgressMonitor monitor, Resource resource)
	{
		checkNotClosed();
		proxyDataManager.unload(resource);
	}

	@Override
	public void loadWithOptions(IProgressMonitor monitor, Resource resource, Map<?,?> options) throws IOException
	{
		checkNotClosed();
		proxyDataManager.loadResource(monitor, resource, options);
	}

	@Override
	public void saveWithOptions(IProgressMonitor monitor, Resource resource, Map<?,?> options) throws IOException
	{
		checkNotClosed();
		proxyDataManager.saveResource(monitor, resource, options);
	}

	@Override
	public void initialize()
	{
		proxyDataManager.initialize();
	}

	@Override
	public ResourceSet getResourceSet()
	{
		return resourceSet;
	}

	@Override
	public boolean isManaged(EObject obj)
	{
		checkNotClosed();
		Resource resource = obj.eResource();
		// Only objects in a resource of this exact resource set count; objects without a resource
		// return false.
		if (resource != null && resource.getResourceSet() == resourceSet)
		{
			return true;
		}
		return false;
	}

	@Override
	public Collection<EObject> getAllProxies()
	{
		checkNotClosed();
		return proxyRegistry.getAllProxies();
	}

	@Override
	public void refresh(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.refresh(monitor);
	}

	@Override
	public void loadAll(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.loadAll(monitor);
	}

	@Override
	public void saveAll(IProgressMonitor monitor)
	{
		checkNotClosed();
		try
		{
			// The IOException is rethrown unchecked as PersistenceRuntimeException because this
			// signature declares none.
			proxyDataManager.saveAll(monitor);
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	@Override
	public void unloadAll(IProgressMonitor monitor)
	{
		checkNotClosed();
		proxyDataManager.rollback(monitor);
	}

	@Override
	public void commit(IProgressMonitor monitor)
	{
		checkNotClosed();
		proxyDataManager.commit(monitor);
	}

	@Override
	public void flush(IProgressMonitor monitor) throws IOException
	{
		proxyDataManager.unloadAll(monitor);
	}

	@Override
	public void compact(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.compact(monitor);
	}

	@Override
	public void rollback(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.rollback(monitor);
	}

	/**
	 * The resource is detached from snapshot resolution while it is written and marked dirty, so
	 * its references are kept in snapshots at the next flush.
	 */
	@Override
	public void beforeSave(IProgressMonitor monitor, Resource resource)
	{
		checkNotClosed();
		try
		{
			proxyDataManager.detach(resource);
			proxyDataManager.markDirty(resource);
		}
		finally
		{
			// The monitor is marked done even if detach or markDirty throws.
			monitor.done();
		}
	}

	@Override
	public void afterSave(IProgressMonitor monitor, Resource resource)
	{
		checkNotClosed();
		try
		{
			proxyDataManager.attach(resource);
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * The project's snapshot listener, found by the mount manager as the project's proxy service:
	 * the data manager computes the snapshot from the resource as the removed mounting changes left
	 * it, so nothing is kept here.
	 */
	@Override
	public void onPreSnapshotSave(Resource resource)
	{
		// not handled
	}

	@Override
	public ProxyRegistry getResourceSupport()
	{
		return proxyRegistry;
	}

	@Override
	public SnapshotManager getSnapshotManager()
	{
		checkNotClosed();
		// Returns null when the data manager has no snapshot support.
		if (proxyDataManager instanceof SnapshotDataManager)
		{
			SnapshotDataManager snapshotDataManager = (SnapshotDataManager)proxyDataManager;
			return snapshotDataManager.getSnapshotManager();
		}
		return null;
	}

	@Override
	public boolean isProxy(EObject obj)
	{
		checkNotClosed();
		return proxyRegistry.isProxy(obj);
	}

	@Override
	public boolean isOrphanedProxy(EObject obj)
	{
		checkNotClosed();
		return proxyRegistry.isOrphanProxy(obj);
	}

	@Override
	public void addProxies(Collection<? extends EObject> proxies)
	{
		checkNotClosed();
		proxyRegistry.addProxies(proxies);
	}

	@Override
	public void addOrphanedProxies(Collection<? extends EObject> proxies)
	{
		checkNotClosed();
		proxyRegistry.addOrphanProxies(proxies);
	}

	@Override
	public void removeProxies(Collection<? extends EObject> proxies)
	{
		checkNotClosed();
		proxyRegistry.removeProxies(proxies);
	}

	@Override
	public void remove(EObject obj)
	{
		checkNotClosed();
		proxyRegistry.unregister(obj);
	}

	@Override
	public void fixOrphanProxies()
	{
		checkNotClosed();
		final Collection<EObject> orphanProxies = proxyRegistry.getOrphanProxies();
		// With no orphans, nothing is walked or registered.
		if (orphanProxies.isEmpty())
		{
			return;
		}
		final Set<EObject> shouldBeOrphanProxies = new HashSet<EObject>(orphanProxies);
		for (TreeIterator<EObject> itt = EcoreUtil.getAllContents(orphanProxies); itt.hasNext();)
		{
			shouldBeOrphanProxies.add(itt.next());
		}
		final ValueFilterChain filter = new ValueFilterChain();
		filter.addFilters(proxyDataManager.getValueFilters());
		final SubsetProvider subset = new SubsetProvider()
		{
			@Override
			public boolean isPartOfSubset(EObject obj)
			{
				return shouldBeOrphanProxies.contains(obj);
			}
		};
		// Iterates the local set, not the registry's collection, while registerOrphanProxy adds to
		// the registry.
		for (EObject o : shouldBeOrphanProxies)
		{
			if (!proxyRegistry.isOrphanProxy(o))
			{
				proxyRegistry.registerOrphanProxy(o);
			}
			ProxyObjectUtil.unsetUnretainedFeatures(o, filter, subset, true, false);
		}
	}

	@Override
	public ProxyDataManager getProxyDataManager()
	{
		return proxyDataManager;
	}

	@Override
	public void updateAll(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.updateAll(monitor);
	}

	@Override
	public void reloadAll(IProgressMonitor monitor) throws IOException
	{
		checkNotClosed();
		proxyDataManager.reloadAll(monitor);
	}

	@Override
	public void addDependenciesCustomizer(DependenciesCustomizer customizer)
	{
		checkNotClosed();
		proxyDataManager.addDependenciesCustomizer(customizer);
	}

	@Override
	public void removeDependenciesCustomizer(DependenciesCustomizer customizer)
	{
		checkNotClosed();
		proxyDataManager.removeDependenciesCustomizer(customizer);
	}

	@Override
	public void addValueFilter(ValueFilter filter)
	{
		checkNotClosed();
		proxyDataManager.addValueFilter(filter);
	}

	@Override
	public void removeValueFilter(ValueFilter filter)
	{
		checkNotClosed();
		proxyDataManager.removeValueFilter(filter);
	}

	@Override
	public Collection<? extends ValueFilter> getValueFilters()
	{
		checkNotClosed();
		return proxyDataManager.getValueFilters();
	}

	@Override
	public void addValueFilters(Collection<? extends ValueFilter> filters)
	{
		checkNotClosed();
		proxyDataManager.addValueFilters(filters);
	}

	@Override
	public void removeValueFilters(Collection<? extends ValueFilter> filters)
	{
		checkNotClosed();
		proxyDataManager.removeValueFilters(filters);
	}

	@Override
	public void replace(EObject oldModelElement, EObject newModelElement)
	{
		checkNotClosed();
		proxyRegistry.replace(oldModelElement, newModelElement);
	}

	@Override
	public void removeProxyRelatedChanges()
	{
		checkNotClosed();
		// Disposes the data manager outright; this class does not rebuild it afterwards.
		proxyDataManager.dispose();
	}

	@Override
	public void resourceUnloaded(Resource res)
	{
		checkNotClosed();
		proxyDataManager.evict(res);
	}

	@Override
	public ProxyRegistry getRegistry()
	{
		return proxyRegistry;
	}

	@Override
	public void addPackageURIRemapper(PackageURIRemapper remapper)
	{
		// Rejects null, and any remapper already present by equals.
		if (remapper == null)
		{
			throw new IllegalArgumentException("Package URI remapper can't be null.");
		}
		if (packageUriRemappers.contains(remapper))
		{
			throw new IllegalArgumentException("Specified package URI remapper is already registered.");
		}
		packageUriRemappers.add(remapper);
	}

	@Override
	public void removePackageURIRemapper(PackageURIRemapper remapper)
	{
		// Removing a remapper that was never registered changes nothing.
		packageUriRemappers.remove(remapper);
	}

	@Override
	public List<PackageURIRemapper> getPackageURIRemappers()
	{
		// A read-only view: later additions show through, but callers cannot modify it.
		return Collections.unmodifiableList(packageUriRemappers);
	}

	@Override
	public void addPackageURIRemappers(List<PackageURIRemapper> remappers)
	{
		// Adds one at a time, so an invalid entry throws after the earlier ones are already added.
		for (PackageURIRemapper remapper : remappers)
		{
			addPackageURIRemapper(remapper);
		}
	}

	@Override
	public void removePackageURIRemappers(List<PackageURIRemapper> remappers)
	{
		packageUriRemappers.removeAll(remappers);
	}

	@Override
	public String remap(String packageUri)
	{
		// The first non-null answer wins, in registration order; null means no remapper knew the
		// URI.
		for (PackageURIRemapper remapper : packageUriRemappers)
		{
			final String remapped = remapper.remap(packageUri);
			if (remapped != null)
			{
				return remapped;
			}
		}
		return null;
	}
}
