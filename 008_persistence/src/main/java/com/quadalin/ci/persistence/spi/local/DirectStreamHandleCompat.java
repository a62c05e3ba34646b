/*
 * Supplies a DirectStreamHandle for a resource in any IResourcePersistence, reading lazily through
 * getResourceAsInputStream when the stream is asked for. The static helper prefers the handle the
 * persistence itself offers and falls back to this class.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.DirectStreamHandle;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.InputStream;

public class DirectStreamHandleCompat implements DirectStreamHandle {

    private final String resourceID;
    private final IResourcePersistence persistence;

    public DirectStreamHandleCompat(IResourcePersistence persistence, String resourceID) {
        this.persistence = persistence;
        this.resourceID = resourceID;
    }

    @Override
    public InputStream getInputStream() {
        return persistence.getResourceAsInputStream(resourceID);
    }


    public static DirectStreamHandle getResourceAsDirectStreamHandle(IResourcePersistence persistence, String resourceID) {
        DirectStreamHandle dsh = null;
        if(persistence instanceof DirectResourcePersistence) {
            dsh = ((DirectResourcePersistence)persistence).getResourceAsDirectStreamHandle(resourceID);
        }
        // Covers a persistence without direct-handle support and one whose own method returned
        // null, so the helper never returns null.
        if(dsh == null) {
            dsh = new DirectStreamHandleCompat(persistence, resourceID);
        }
        return dsh;
    }
}
