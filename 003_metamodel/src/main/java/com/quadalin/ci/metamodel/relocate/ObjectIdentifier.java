/*
 * Declares a CDO-persisted model object carrying two strings, an object ID and a feature
 * namespace; RelocateModelUtil treats any instance as an identifier rather than a plain object.
 */
package com.quadalin.ci.metamodel.relocate;

import org.eclipse.emf.cdo.CDOObject;

public interface ObjectIdentifier extends CDOObject
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    String getObjectID();

    void setObjectID(String value);

    String getFeatureNamespace();

    void setFeatureNamespace(String value);

} // ObjectIdentifier
