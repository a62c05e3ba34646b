package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Resource persistence that works with resources identified
 * by path forwarding calls to underlying resource persistence
 * which protects calls with reserved resources. All access to
 * underlying persistence must be done with resource pool
 * associated to the persistence.
 */
public class ReservedResourcePersistence implements IResourcePersistence {
	/**
	 * The underlying (delegate) resource persistence.
	 */
	private IResourcePersistence delegate;
	/**
	 * Composite for reserved resource handles.
	 */
	private CompositeReservedResourceHandle handles;
	/**
	 * Resource pool for reserved resources.
	 */
	private ReservedResourcesPool reserved;
	
	/**
	 * Create new persistence wrapping underlying persistence. 
	 * 
	 * @param persistence The underlying persistence.
	 */
	public ReservedResourcePersistence(IResourcePersistence persistence) {
		super();
		// A null delegate is refused here instead of at the first forwarded call.
		if (persistence == null) {
			throw new NullPointerException();
		}
		this.delegate = persistence;
		this.handles = new CompositeReservedResourceHandle();
		// Handles added later by addHandle go into this same composite, which is used for all
		// reserved checks.
		this.reserved = new ReservedResourcesPool(delegate, handles);
	}
	
	/**
	 * Add handle to this persistence.
	 * 
	 * @param handle The handle to be added.
	 * @return The resource pool targeted to work with handle.
	 */
	public IResourcePool addHandle(IReservedResourceHandle handle) {
		// The returned pool is tied to this handle alone, while this persistence checks against
		// every registered handle.
		handles.getHandles().add(handle);
		return new ReservedResourcesPool(delegate, handle);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public URI getLocationURI() {
		return delegate.getLocationURI();
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void setLocationURI(URI locationURI) {
		delegate.setLocationURI(locationURI);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getResourceAsInputStream(String resourcePath) {
		// Reserved paths throw IllegalArgumentException on read, write, delete and presence
		// checks. Reach them only through a pool returned by addHandle.
		checkReserved(resourcePath);
		return delegate.getResourceAsInputStream(resourcePath);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public OutputStream getResourceAsOutputStream(String resourcePath) {
		checkReserved(resourcePath);
		return delegate.getResourceAsOutputStream(resourcePath);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public boolean deleteResource(String resourcePath) {
		checkReserved(resourcePath);
		return delegate.deleteResource(resourcePath);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public boolean isResourcePresent(String resourcePath) {
		checkReserved(resourcePath);
		return delegate.isResourcePresent(resourcePath);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public Set<String> getResources() {
		// The set is copied so that removing reserved names does not change the delegate's own
		// set.
		Set<String> resources = new HashSet<String>(delegate.getResources());
		resources.removeAll(reserved.getResources());
		return resources;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void commit(IProgressMonitor monitor) {
		// commit, update and close are forwarded without any reserved-path check.
		delegate.commit(monitor);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void update(IProgressMonitor monitor) {
		delegate.update(monitor);		
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public boolean isClosed() {
		return delegate.isClosed();
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void close(IProgressMonitor monitor) {
		delegate.close(monitor);		
	}

	private void checkReserved(String resourcePath) {
		if (reserved.isReserved(resourcePath)) {
			throw new IllegalArgumentException("Resource name is reserved");
		}
	}
	
	/**
	 * Composite handle for multiple reserved resource handles.
	 */
	private static class CompositeReservedResourceHandle implements IReservedResourceHandle {
		/**
		 * Handles in composite.
		 */
		private Collection<IReservedResourceHandle> handles = new ArrayList<IReservedResourceHandle>();
		
		/**
		 * Use when need to modify collection of handles.
		 * 
		 * @return Collection of the handles in composite.
		 */
		Collection<IReservedResourceHandle> getHandles() {
			return handles;
		}
		
		/*
		 * {@inheritDoc}
		 */
		@Override
		public boolean isReserved(String resourcePath) {
			// The composite reserves a path if any of its handles does. With no handles, nothing
			// is reserved.
			for (IReservedResourceHandle d : handles) {
				if (d.isReserved(resourcePath)) {
					return true;
				}
			}
			return false;
		}
	}
}
