package com.quadalin.ci.metamodel.binary.internal.impl;

import com.quadalin.ci.metamodel.binary.internal.InternalFactory;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class InternalFactoryImpl extends EFactoryImpl implements InternalFactory
{
    public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Creates the default factory implementation.
     * @generated
     */
    public static InternalFactory init()
    {
        try
        {
            InternalFactory theInternalFactory = (InternalFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/binary/internal/1.0"); 
            if (theInternalFactory != null)
            {
                return theInternalFactory;
            }
        }
        catch (Exception exception)
        {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new InternalFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public InternalFactoryImpl()
    {
        super();
    }

    @Override
    public EObject create(EClass eClass)
    {
        switch (eClass.getClassifierID())
        {
            case InternalPackage.STREAM_LOCATOR:
                return createStreamLocator();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    public StreamLocator createStreamLocator()
    {
        StreamLocatorImpl streamLocator = new StreamLocatorImpl();
        return streamLocator;
    }

    public InternalPackage getInternalPackage()
    {
        return (InternalPackage)getEPackage();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static InternalPackage getPackage()
    {
        return InternalPackage.eINSTANCE;
    }
}
