/*
 * Implements ObjectSnapshot on CDOObjectImpl with no Java fields; both features are read and
 * written by passing Literals constants to the reflective eGet and eSet, so their values live in
 * the CDO object's storage.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.ReferenceSnapshot;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class ObjectSnapshotImpl extends CDOObjectImpl implements ObjectSnapshot
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    protected ObjectSnapshotImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return RelocatePackage.Literals.OBJECT_SNAPSHOT;
    }

    protected int eStaticFeatureCount()
    {
        return 0;
    }

    public EList<ReferenceSnapshot> getReferenceSnapshots()
    {
        // The cast is unchecked; the list returned is the live feature value, so adding or
        // removing entries changes the snapshot directly.
        return (EList<ReferenceSnapshot>) eGet(RelocatePackage.Literals.OBJECT_SNAPSHOT__REFERENCE_SNAPSHOTS, true);
    }

    public EObject getSupplementedObject()
    {
        return (EObject) eGet(RelocatePackage.Literals.OBJECT_SNAPSHOT__SUPPLEMENTED_OBJECT, true);
    }

    public void setSupplementedObject(EObject value)
    {
        eSet(RelocatePackage.Literals.OBJECT_SNAPSHOT__SUPPLEMENTED_OBJECT, value);
    }

} // ObjectSnapshotImpl
