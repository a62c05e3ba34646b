/*
 * Declares a CDO-persisted record of one reference: its name as a string, an ObjectSnapshot, and a
 * list whose entries RelocateModelUtil can split into ObjectIdentifier instances and other
 * EObjects.
 */
package com.quadalin.ci.metamodel.relocate;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ReferenceSnapshot extends CDOObject
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    String getReferenceName();

    void setReferenceName(String value);

    ObjectSnapshot getObjectSnapshot();

    void setObjectSnapshot(ObjectSnapshot value);

    EList<EObject> getIdOrObjectList();

} // ReferenceSnapshot
