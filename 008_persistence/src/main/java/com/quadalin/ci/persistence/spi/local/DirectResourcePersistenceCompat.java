/*
 * Adapts any IResourcePersistence to the DirectResourcePersistence interface by forwarding each
 * call, unchanged, to the wrapped persistence. The static factory returns its argument as is when
 * it already implements the interface, so callers can ask any persistence for direct stream
 * handles. When the argument lacks that support, a wrapper is built instead. Its handles are
 * DirectStreamHandleCompat objects that read through the ordinary getResourceAsInputStream call.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class DirectResourcePersistenceCompat implements DirectResourcePersistence {
    private final IResourcePersistence persistence;

    /**
     * An argument that already implements DirectResourcePersistence, including an existing
     * wrapper, comes back as the same object, so this factory never stacks one wrapper on another;
     * calling the constructor directly does not have this check.
     */
    public static DirectResourcePersistence getDirectResourcePersistence(IResourcePersistence persistence) {
        if(persistence instanceof DirectResourcePersistence) {
            return (DirectResourcePersistence)persistence;
        } else {
            return new DirectResourcePersistenceCompat(persistence);
        }
    }
    public DirectResourcePersistenceCompat(IResourcePersistence persistence) {
        this.persistence = persistence;
    }
    @Override
    public DirectStreamHandle getResourceAsDirectStreamHandle(String resourceID) {
        // A new handle is made on each call and holds only the persistence and the ID, so nothing
        // is read until its getInputStream is called.
        return new DirectStreamHandleCompat(persistence, resourceID);
    }
    public URI getLocationURI() {
        return persistence.getLocationURI();
    }
    public void setLocationURI(URI nuri) {
        persistence.setLocationURI(nuri);
    }
    public InputStream getResourceAsInputStream(String resourceID) {
        return persistence.getResourceAsInputStream(resourceID);
    }
    public void commit(IProgressMonitor monitor) {
        persistence.commit(monitor);
    }
    public void update(IProgressMonitor monitor) {
        persistence.update(monitor);
    }
    public OutputStream getResourceAsOutputStream(String resourceID) {
        return persistence.getResourceAsOutputStream(resourceID);
    }
    public boolean isClosed() {
        return persistence.isClosed();
    }
    public void close(IProgressMonitor ipm) {
        persistence.close(ipm);
    }
    public boolean deleteResource(String resourceID) {
        return persistence.deleteResource(resourceID);
    }
    public boolean isResourcePresent(String resourceID) {
        return persistence.isResourcePresent(resourceID);
    }
    @Override
    public Set<String> getResources() {
        return persistence.getResources();
    }

}
