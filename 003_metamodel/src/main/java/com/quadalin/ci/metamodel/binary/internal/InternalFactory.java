package com.quadalin.ci.metamodel.binary.internal;

import com.quadalin.ci.metamodel.binary.internal.impl.InternalFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Hidden class
 */
public interface InternalFactory extends EFactory
{
    String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";
    
    /**
     * The singleton instance of the factory.
     * @generated
     */
    InternalFactory eINSTANCE = InternalFactoryImpl.init();

    /**
     * Returns a new object of class '<em>Stream Locator</em>'.
     * @return a new object of class '<em>Stream Locator</em>'.
     * @generated
     */
    StreamLocator createStreamLocator();

    /**
     * Returns the package supported by this factory.
     * @return the package supported by this factory.
     * @generated
     */
    InternalPackage getInternalPackage();
}
