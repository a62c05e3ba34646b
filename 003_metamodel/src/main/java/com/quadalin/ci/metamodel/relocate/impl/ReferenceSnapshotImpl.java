/*
 * Implements ReferenceSnapshot on CDOObjectImpl without Java fields: the name, the ObjectSnapshot
 * and the id-or-object list are all reached through the reflective eGet and eSet, keyed by
 * RelocatePackage.Literals constants.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.ReferenceSnapshot;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class ReferenceSnapshotImpl extends CDOObjectImpl implements ReferenceSnapshot
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    protected ReferenceSnapshotImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        // Literals reads RelocatePackage.eINSTANCE, so the package is initialised by the time any
        // instance reports its class.
        return RelocatePackage.Literals.REFERENCE_SNAPSHOT;
    }

    protected int eStaticFeatureCount()
    {
        return 0;
    }

    public String getReferenceName()
    {
        return (String) eGet(RelocatePackage.Literals.REFERENCE_SNAPSHOT__REFERENCE_NAME, true);
    }

    public void setReferenceName(String value)
    {
        eSet(RelocatePackage.Literals.REFERENCE_SNAPSHOT__REFERENCE_NAME, value);
    }

    public ObjectSnapshot getObjectSnapshot()
    {
        return (ObjectSnapshot) eGet(RelocatePackage.Literals.REFERENCE_SNAPSHOT__OBJECT_SNAPSHOT, true);
    }

    public void setObjectSnapshot(ObjectSnapshot value)
    {
        eSet(RelocatePackage.Literals.REFERENCE_SNAPSHOT__OBJECT_SNAPSHOT, value);
    }

    public EList<EObject> getIdOrObjectList()
    {
        // Passing true asks eGet to resolve proxies; the returned list is the live value, and with
        // no setter callers edit it in place.
        return (EList<EObject>) eGet(RelocatePackage.Literals.REFERENCE_SNAPSHOT__ID_OR_OBJECT_LIST, true);
    }

} // ReferenceSnapshotImpl
