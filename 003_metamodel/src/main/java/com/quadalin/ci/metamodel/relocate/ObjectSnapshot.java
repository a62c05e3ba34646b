/*
 * Declares a CDO-persisted model object that pairs one supplemented EObject with a live list of
 * ReferenceSnapshot entries, edited in place since the list has no setter.
 */
package com.quadalin.ci.metamodel.relocate;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ObjectSnapshot extends CDOObject
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    EList<ReferenceSnapshot> getReferenceSnapshots();

    EObject getSupplementedObject();

    void setSupplementedObject(EObject value);

} // ObjectSnapshot
