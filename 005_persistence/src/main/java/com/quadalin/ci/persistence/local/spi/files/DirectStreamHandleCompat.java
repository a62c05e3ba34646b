/*
 * Adapter that exposes a persistence resource as a DirectStreamHandle by plainly opening the
 * resource's input stream when asked.
 */
package com.quadalin.ci.persistence.local.spi.files;

import com.quadalin.ci.persistence.local.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.io.InputStream;

public class DirectStreamHandleCompat implements DirectStreamHandle {

    private final String resourceID;
    private final IResourcePersistence persistence;

    public DirectStreamHandleCompat( IResourcePersistence persistence, String resourceID ) {
        this.persistence =  persistence;
        this.resourceID = resourceID;
    }

    @Override
    public InputStream getInputStream() {
        return persistence.getResourceAsInputStream( resourceID );
    }

    /**
     * Prefers the persistence's native handle when it is a DirectResourcePersistence and returns
     * one; otherwise, including a null native handle, falls back to this adapter.
     */
    public static DirectStreamHandle getResourceAsDirectStreamHandle( IResourcePersistence persistence, String resourceID ) {
        DirectStreamHandle handle = null;
        if ( persistence instanceof DirectResourcePersistence ) {
            handle = ( (DirectResourcePersistence) persistence ).getResourceAsDirectStreamHandle( resourceID );
        }
        if ( handle == null ) {
            handle = new DirectStreamHandleCompat( persistence, resourceID );
        }
        return handle;
    }
}
