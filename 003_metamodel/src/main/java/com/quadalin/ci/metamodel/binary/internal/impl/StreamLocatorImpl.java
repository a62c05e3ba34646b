/*
 * Locator that points at one binary object through its object reference and forwards the
 * internal-resource accessors to that object's feature, so the value is stored once on the binary
 * object rather than on the locator.
 */
package com.quadalin.ci.metamodel.binary.internal.impl;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;

import org.eclipse.emf.ecore.EClass;

public class StreamLocatorImpl extends InternalBinaryObjectImpl implements StreamLocator
{
    public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Constructor
     */
    protected StreamLocatorImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return InternalPackage.Literals.STREAM_LOCATOR;
    }

    public BinaryObject getObject()
    {
        return (BinaryObject) eGet(InternalPackage.Literals.STREAM_LOCATOR__OBJECT, true);
    }
    
    public void setObject(BinaryObject newObject)
    {
        eSet(InternalPackage.Literals.STREAM_LOCATOR__OBJECT, newObject);
    }

    @Override
    public String get_internalResource() {
        BinaryObject bo = getObject();
        // Yields null while no object is linked.
        return bo != null ? (String) bo.eGet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_RESOURCE) : null;
    }
    
    @Override
    public void set_internalResource(String internalResource) {
        BinaryObject bo = getObject();
        // Without a linked object the value is dropped silently, so setObject must be called
        // before set_internalResource for the write to take effect.
        if (bo != null) {
            bo.eSet(BinaryPackage.Literals.BINARY_OBJECT__INTERNAL_RESOURCE, internalResource);
        }
    }
}
