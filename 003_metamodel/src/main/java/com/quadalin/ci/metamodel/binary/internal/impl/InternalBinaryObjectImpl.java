/*
 * Abstract CDO-backed base for the binary metamodel's objects that reports the internal binary
 * object class with no features of its own and gives the internal-resource accessors empty
 * defaults for subclasses to replace.
 */
package com.quadalin.ci.metamodel.binary.internal.impl;

import com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public abstract class InternalBinaryObjectImpl extends CDOObjectImpl implements InternalBinaryObject
{
    public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Constructor
     */
    protected InternalBinaryObjectImpl()
    {
    }

    protected EClass eStaticClass()
    {
        return InternalPackage.Literals.INTERNAL_BINARY_OBJECT;
    }

    protected int eStaticFeatureCount()
    {
        // Zero matches INTERNAL_BINARY_OBJECT_FEATURE_COUNT, since this class adds no structural
        // features.
        return 0;
    }
    
    public String get_internalResource() { 
        // This is only overriden    
        return null;
    }
    
    public void set_internalResource(String internalResource) { 
        // This is only overriden    
    }
}
