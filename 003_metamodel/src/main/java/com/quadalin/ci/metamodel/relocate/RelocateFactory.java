/*
 * Declares the EMF factory for the four relocate model classes; eINSTANCE is filled once, when the
 * interface first loads, by RelocateFactoryImpl.init, which prefers a factory already registered
 * for the package.
 */
package com.quadalin.ci.metamodel.relocate;

import com.quadalin.ci.metamodel.relocate.impl.RelocateFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface RelocateFactory extends EFactory
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    RelocateFactory eINSTANCE = RelocateFactoryImpl.init();

    UnresolvedProjectUsage createUnresolvedProjectUsage();

    ObjectSnapshot createObjectSnapshot();

    ReferenceSnapshot createReferenceSnapshot();

    ObjectIdentifier createObjectIdentifier();

    RelocatePackage getRelocatePackage();

} // RelocateFactory
