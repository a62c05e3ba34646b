/*
 * Creates instances of the binary model: init reuses a factory registered under the package
 * namespace URI and otherwise builds a new one, create instantiates the single concrete class, and
 * both data-type conversion methods reject every data type. The package singleton hands this
 * factory to its own constructor, so both are linked from first use.
 */
package com.quadalin.ci.metamodel.binary.impl;

import com.quadalin.ci.metamodel.binary.BinaryFactory;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class BinaryFactoryImpl extends EFactoryImpl implements BinaryFactory
{
   public static final String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";

   /**
    * Creates the default factory implementation.
    */
   public static BinaryFactory init()
   {
      try
      {
         // A factory already in the registry wins over a fresh instance; if the registry holds
         // some other factory type, the cast throws and the catch below takes over.
         BinaryFactory theBinaryFactory = (BinaryFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/binary/1.0");
         if (theBinaryFactory != null)
         {
            return theBinaryFactory;
         }
      }
      catch (Exception exception)
      {
         // A failed lookup is only logged, so init still returns a working factory.
         EcorePlugin.INSTANCE.log(exception);
      }
      return new BinaryFactoryImpl();
   }

   /**
    * Creates an instance of the factory.
    */
   public BinaryFactoryImpl()
   {
      super();
   }

   @Override
   public EObject create(EClass eClass)
   {
      // Only classifier ID 0, StreamIdentityBinaryObject, can be instantiated; passing the
      // abstract BinaryObject class, ID 1, reaches the default branch and throws.
      switch (eClass.getClassifierID())
      {
         case BinaryPackage.STREAM_IDENTITY_BINARY_OBJECT:
         {
            return createStreamIdentityBinaryObject();
         }
         default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
      }
   }

   @Override
   public Object createFromString(EDataType eDataType, String initialValue)
   {
      // The switch has no cases, so every data type, including the stream and exception types,
      // throws here; none of them has a string form.
      switch (eDataType.getClassifierID())
      {
         default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
      }
   }

   @Override
   public String convertToString(EDataType eDataType, Object instanceValue)
   {
      switch (eDataType.getClassifierID())
      {
         default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
      }
   }

   @Override
   public StreamIdentityBinaryObject createStreamIdentityBinaryObject()
   {
      StreamIdentityBinaryObjectImpl streamIdentityBinaryObject = new StreamIdentityBinaryObjectImpl();
      return streamIdentityBinaryObject;
   }


   @Override
   public BinaryPackage getBinaryPackage()
   {
      // Returns the package this factory is attached to, cast to the binary interface.
      return (BinaryPackage)getEPackage();
   }

   /**
    * @deprecated Use {@link #getBinaryPackage()} instead.
    */
   @Deprecated
   public static BinaryPackage getPackage()
   {
      return BinaryPackage.eINSTANCE;
   }

}
