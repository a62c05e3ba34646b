package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IResourcePool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Implementation based on a {@link ReservedResourcePersistence}
 */
public class IndexedStreamPool implements IResourcePool, IReservedResourceHandle {
    /**
     * Name of the index resource. isReserved reports only this name as reserved.
     */
    private static final String INDEX = "Binaries.properties";
    private ReservedResourcePersistence persistence;
    private IResourcePool indexPool;

    /**
     * Creates a new pool based on a {@link ReservedResourcePersistence}
     * 
     * @param rrp
     */
    public IndexedStreamPool(ReservedResourcePersistence rrp) {
        this.persistence = rrp;
        // Registering this handle yields the pool used to read the index.
        indexPool = persistence.addHandle(this);
    }

    /**
     * Reads out the index and returns it. If the index is not present, an empty index is returned.
     * 
     * @return the index
     * @throws IOException
     *             if the index can not be read
     */
    public Properties readIndex() throws IOException {
        // When the index resource is absent, an empty Properties is returned instead of an error.
        Properties index = new Properties();
        // index persisted?
        if (indexPool.isResourcePresent(INDEX)) {
            InputStream in = indexPool.getResourceAsInputStream(INDEX);
            try {
                index.load(in);
            } finally {
                in.close();
            }
        }
        return index;
    }

    @Override
    public boolean isReserved(String resource) {
        return INDEX.equals(resource);
    }

    /**
     * Resource calls go straight to the persistence, not through indexPool.
     */
    @Override
    public InputStream getResourceAsInputStream(String resourceName) {
        return persistence.getResourceAsInputStream(resourceName);
    }

    @Override
    public OutputStream getResourceAsOutputStream(String resourceName) {
        return persistence.getResourceAsOutputStream(resourceName);
    }

    @Override
    public boolean isResourcePresent(String resourceName) {
        return persistence.isResourcePresent(resourceName);
    }

    @Override
    public boolean deleteResource(String resourceName) {
        return persistence.deleteResource(resourceName);
    }

    @Override
    public Set<String> getResources() {
        return persistence.getResources();
    }

}
