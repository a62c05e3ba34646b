package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IResourcePool;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Resource pool bound to a location, with commit, update and close.
 */
public interface IResourcePersistence extends IResourcePool
{
    public URI getLocationURI();
    
    public void setLocationURI(URI locationURI);
    
	/**
	 * Commits changes done to resources to underlying storage
	 */
	public void commit(IProgressMonitor progressMonitor);

	/**
	 * Updates the loaded resources.
	 */
	public void update(IProgressMonitor progressMonitor);
	
	/**
	 * Check before commit or update once close may have run.
	 */
	public boolean isClosed();

	public void close(IProgressMonitor progressMonitor);
    	
}
