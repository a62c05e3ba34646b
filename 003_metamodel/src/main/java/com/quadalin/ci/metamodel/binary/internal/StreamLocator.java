package com.quadalin.ci.metamodel.binary.internal;

import com.quadalin.ci.metamodel.binary.BinaryObject;

/**
 * Type which is used to locate the content of a binary object.
 * Class also offers access to parent and kind of short-cut to BinaryObject
 * properties.
 * 
 */
public interface StreamLocator extends InternalBinaryObject
{
    String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Opposite of BinaryObject's locator reference. Setting either side updates the other.
     */
    BinaryObject getObject();
    void setObject(BinaryObject newObject);
}
