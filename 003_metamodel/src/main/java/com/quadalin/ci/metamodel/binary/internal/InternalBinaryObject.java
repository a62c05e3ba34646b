package com.quadalin.ci.metamodel.binary.internal;

import org.eclipse.emf.cdo.CDOObject;

/**
 * Hidden class
 */
public interface InternalBinaryObject extends CDOObject
{
    /**
     * StreamLocatorImpl forwards the internalResource accessors to its BinaryObject. The base
     * implementation stores nothing.
     */
    String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Returns value of specific cache object
     * 
     * @return
     */
    public String get_internalResource();
    
    /**
     * Sets specific value of cache object
     * 
     * @param internalResource
     */
    void set_internalResource(String internalResource);
}
