/*
 * Gives a resource persistence a rename operation by copying the source resource into the target
 * path and then deleting the source. Every other call is passed straight to the wrapped
 * persistence, so reads, writes, commits and closes behave exactly as they do there.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class RenamingPersistenceCompat implements IRenamingPersistence {

    private IResourcePersistence persistence;

    public RenamingPersistenceCompat(IResourcePersistence persistence) {
        this.persistence = persistence;
    }

    @Override
    public void renameResource(String sourceResourcePath, final String targetResourcePath) {
        // A null stream means there is nothing to read for the source path, so the whole rename is
        // skipped and nothing is created or deleted.
        InputStream in = persistence.getResourceAsInputStream(sourceResourcePath);
        if (in != null) {
            try {
                // The nested finally blocks close the output before the input, and they close both
                // even when the copy throws.
                try {
                    OutputStream out = persistence.getResourceAsOutputStream(targetResourcePath);
                    try {
                        FileUtil.copy(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The source is deleted only after the copy has finished and both streams have
                // closed without an IOException. The boolean result of the delete is not checked.
                persistence.deleteResource(sourceResourcePath);
            } catch (IOException e) {
                // IOExceptions from opening, copying or closing the streams are wrapped as
                // unchecked, because this method declares no checked exceptions.
                throw new PersistenceRuntimeException(e);
            }
        }
    }

    @Override
    public URI getLocationURI() {
        return persistence.getLocationURI();
    }

    @Override
    public void setLocationURI(URI locationURI) {
        persistence.setLocationURI(locationURI);
    }

    @Override
    public InputStream getResourceAsInputStream(String resourcePath) {
        return persistence.getResourceAsInputStream(resourcePath);
    }

    @Override
    public void commit(IProgressMonitor monitor) {
        persistence.commit(monitor);
    }

    @Override
    public void update(IProgressMonitor monitor) {
        persistence.update(monitor);
    }

    @Override
    public OutputStream getResourceAsOutputStream(String resourcePath) {
        return persistence.getResourceAsOutputStream(resourcePath);
    }

    @Override
    public boolean isClosed() {
        return persistence.isClosed();
    }

    @Override
    public void close(IProgressMonitor monitor) {
        persistence.close(monitor);
    }

    @Override
    public boolean deleteResource(String resourcePath) {
        return persistence.deleteResource(resourcePath);
    }

    @Override
    public boolean isResourcePresent(String resourcePath) {
        return persistence.isResourcePresent(resourcePath);
    }

    @Override
    public Set<String> getResources() {
        return persistence.getResources();
    }
}
