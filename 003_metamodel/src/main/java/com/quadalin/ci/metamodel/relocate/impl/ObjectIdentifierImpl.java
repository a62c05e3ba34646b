/*
 * Implements ObjectIdentifier on top of CDOObjectImpl with no Java fields: each accessor passes
 * the matching Literals feature to the reflective eGet or eSet, so values live in the CDO object's
 * own storage.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.relocate.ObjectIdentifier;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class ObjectIdentifierImpl extends CDOObjectImpl implements ObjectIdentifier
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    protected ObjectIdentifierImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return RelocatePackage.Literals.OBJECT_IDENTIFIER;
    }

    /**
     * Zero means no feature is backed by a generated field, so every feature goes through the
     * reflective path.
     */
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    public String getObjectID()
    {
        return (String) eGet(RelocatePackage.Literals.OBJECT_IDENTIFIER__OBJECT_ID, true);
    }

    public void setObjectID(String value)
    {
        eSet(RelocatePackage.Literals.OBJECT_IDENTIFIER__OBJECT_ID, value);
    }

    public String getFeatureNamespace()
    {
        return (String) eGet(RelocatePackage.Literals.OBJECT_IDENTIFIER__FEATURE_NAMESPACE, true);
    }

    public void setFeatureNamespace(String value)
    {
        eSet(RelocatePackage.Literals.OBJECT_IDENTIFIER__FEATURE_NAMESPACE, value);
    }

} // ObjectIdentifierImpl
