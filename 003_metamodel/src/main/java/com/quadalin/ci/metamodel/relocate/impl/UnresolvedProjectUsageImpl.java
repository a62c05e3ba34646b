/*
 * Implements the UnresolvedProjectUsage model object on top of ProjectUsageImpl. Its accessors
 * hold no fields and go through reflective eGet and eSet with the feature literals from
 * RelocatePackage, so values are kept wherever the inherited implementation stores them.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.project.impl.ProjectUsageImpl;
import com.quadalin.ci.metamodel.relocate.ObjectIdentifier;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class UnresolvedProjectUsageImpl extends ProjectUsageImpl implements UnresolvedProjectUsage {

    public static final String copyright = " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved."; //$NON-NLS-1$

    protected UnresolvedProjectUsageImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Ties each instance to the UNRESOLVED_PROJECT_USAGE class, so reflective access finds
        // both the inherited features and the three added ones.
        return RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE;
    }

    @Override
    public String getUnresolvedProjectName() {
        return (String)eGet(RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_NAME, true);
    }

    @Override
    public void setUnresolvedProjectName(String newUnresolvedProjectName) {
        eSet(RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_NAME, newUnresolvedProjectName);
    }

    @Override
    public String getUnresolvedProjectID() {
        return (String)eGet(RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_ID, true);
    }

    @Override
    public void setUnresolvedProjectID(String newUnresolvedProjectID) {
        eSet(RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE__UNRESOLVED_PROJECT_ID, newUnresolvedProjectID);
    }

    @Override
    public EList<ObjectIdentifier> getUnresolvedObjects() {
        // The feature is an unbounded containment, so an ObjectIdentifier added to the returned
        // list is owned by this usage.
        return (EList<ObjectIdentifier>)eGet(RelocatePackage.Literals.UNRESOLVED_PROJECT_USAGE__UNRESOLVED_OBJECTS, true);
    }

} // UnresolvedProjectUsageImpl
