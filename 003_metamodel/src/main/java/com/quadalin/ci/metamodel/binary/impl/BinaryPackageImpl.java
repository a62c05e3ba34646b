package com.quadalin.ci.metamodel.binary.impl;

import com.quadalin.ci.metamodel.binary.BinaryFactory;
import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.impl.InternalPackageImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class BinaryPackageImpl extends EPackageImpl implements BinaryPackage
{
   public static final String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";
   private EClass streamIdentityBinaryObjectEClass = null;

   private EClass binaryObjectEClass = null;

   private EDataType outputStreamEDataType = null;

   private EDataType ioExceptionEDataType = null;

   private EDataType inputStreamEDataType = null;

   /**
    * Creates an instance of the model <b>Package</b>, registered with
    * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
    * package URI value.
    * <p>Note: the correct way to create the package is via the static
    * factory method {@link #init init()}, which also performs
    * initialization of the package, or returns the registered package,
    * if one already exists.
    * @see org.eclipse.emf.ecore.EPackage.Registry
    * @see com.quadalin.ci.metamodel.binary.BinaryPackage#eNS_URI
    * @see #init()
    */
   private BinaryPackageImpl()
   {
      super(eNS_URI, BinaryFactory.eINSTANCE);
   }

   private static boolean isInited = false;

   /**
    * This method is used to initialize {@link BinaryPackage#eINSTANCE} when that field is accessed.
    * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
    * @see #eNS_URI
    * @see #createPackageContents()
    * @see #initializePackageContents()
    */
   public static BinaryPackage init()
   {
      if (isInited)
      {
         return (BinaryPackage)EPackage.Registry.INSTANCE.getEPackage(BinaryPackage.eNS_URI);
      }

      // Reuses a package instance already in the registry, and builds a new one when the entry is
      // missing or is some other kind of object.
      BinaryPackageImpl theBinaryPackage =
         (BinaryPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof BinaryPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI)
            : new BinaryPackageImpl());

      // Set before the contents are built, so a nested init() returns the registry entry instead
      // of building a second package.
      isInited = true;

      // BinaryObject's locator and StreamLocator's object are opposites, so the internal package
      // is built together with this one.
      InternalPackageImpl theInternalPackage =
         (InternalPackageImpl)(EPackage.Registry.INSTANCE.getEPackage(InternalPackage.eNS_URI) instanceof InternalPackageImpl ? EPackage.Registry.INSTANCE.getEPackage(InternalPackage.eNS_URI)
            : InternalPackage.eINSTANCE);

      // Creation must come before initialization, which needs the classes, attribute and data
      // types to exist.
      theBinaryPackage.createPackageContents();
      theInternalPackage.createPackageContents();

      theBinaryPackage.initializePackageContents();
      theInternalPackage.initializePackageContents();

      // Once frozen, the metadata must not be changed; any additions belong in the two build
      // methods.
      theBinaryPackage.freeze();

      EPackage.Registry.INSTANCE.put(BinaryPackage.eNS_URI, theBinaryPackage);
      return theBinaryPackage;
   }

   @Override
   public EClass getStreamIdentityBinaryObject()
   {
      return streamIdentityBinaryObjectEClass;
   }

   @Override
   public EAttribute getStreamIdentityBinaryObject_StreamContentID()
   {
      // Index 0 is valid only while the attribute is the first feature created for this class.
      return (EAttribute)streamIdentityBinaryObjectEClass.getEStructuralFeatures().get(0);
   }

   @Override
   public EClass getBinaryObject()
   {
      return binaryObjectEClass;
   }

   @Override
   public EReference getBinaryObject_Locator()
   {
      return (EReference)binaryObjectEClass.getEStructuralFeatures().get(0);
   }

   @Override
   public EAttribute getBinaryObject__internalProxy()
   {
      return (EAttribute)binaryObjectEClass.getEStructuralFeatures().get(1);
   }

   @Override
   public EAttribute getBinaryObject__internalResource()
   {
      return (EAttribute)binaryObjectEClass.getEStructuralFeatures().get(2);
   }

   @Override
   public EDataType getOutputStream()
   {
      return outputStreamEDataType;
   }

   @Override
   public EDataType getIOException()
   {
      return ioExceptionEDataType;
   }

   @Override
   public EDataType getInputStream()
   {
      return inputStreamEDataType;
   }

   @Override
   public BinaryFactory getBinaryFactory()
   {
      return (BinaryFactory)getEFactoryInstance();
   }

   private boolean isCreated = false;

   /**
    * Creates the meta objects of the package. Runs only once; later calls do nothing.
    * @see #initializePackageContents()
    */
   public void createPackageContents()
   {
      if (isCreated)
      {
         return;
      }
      isCreated = true;

      //create classes
      streamIdentityBinaryObjectEClass =
         createEClass(BinaryPackage.STREAM_IDENTITY_BINARY_OBJECT);
      // Created first so it sits at feature index 0, matching its feature ID.
      createEAttribute(streamIdentityBinaryObjectEClass,
         BinaryPackage.STREAM_IDENTITY_BINARY_OBJECT__STREAM_CONTENT_ID);

      binaryObjectEClass =
         createEClass(BinaryPackage.BINARY_OBJECT);
      createEReference(binaryObjectEClass, BinaryPackage.BINARY_OBJECT__LOCATOR);
      createEAttribute(binaryObjectEClass, BinaryPackage.BINARY_OBJECT__INTERNAL_PROXY);
      createEAttribute(binaryObjectEClass, BinaryPackage.BINARY_OBJECT__INTERNAL_RESOURCE);

      // create data types.
      outputStreamEDataType =
         createEDataType(BinaryPackage.OUTPUT_STREAM);
      ioExceptionEDataType =
         createEDataType(BinaryPackage.IO_EXCEPTION);
      inputStreamEDataType =
         createEDataType(BinaryPackage.INPUT_STREAM);
   }


   /**
    * Guards initializePackageContents the same way isCreated guards createPackageContents.
    */
   private boolean isInitialized = false;

   /**
    * Completes the meta objects created by {@link #createPackageContents createPackageContents}.
    * Runs only once; later calls do nothing.
    * @see #createPackageContents()
    */
   public void initializePackageContents()
   {
      if (isInitialized)
      {
         return;
      }
      isInitialized = true;

      setName(eNAME);
      setNsPrefix(eNS_PREFIX);
      setNsURI(eNS_URI);

      // Read from the registry, where the internal package stands from its construction on.
      InternalPackage theInternalPackage = (InternalPackage)EPackage.Registry.INSTANCE.getEPackage(InternalPackage.eNS_URI);

      // The supertype is added before the class is initialized, so StreamIdentityBinaryObject
      // inherits the stream operations.
      streamIdentityBinaryObjectEClass.getESuperTypes().add(getBinaryObject());

      initEClass(
         streamIdentityBinaryObjectEClass,
         StreamIdentityBinaryObject.class,
         "StreamIdentityBinaryObject",
         !IS_ABSTRACT,
         !IS_INTERFACE,
         Boolean.TRUE);

      // The ID attribute holds a single optional string and is not transient, so it is stored with
      // the object.
      initEAttribute(
         getStreamIdentityBinaryObject_StreamContentID(),
         ecorePackage.getEString(),
         "streamContentID",
         "",
         0,
         1,
         StreamIdentityBinaryObject.class,
         !IS_TRANSIENT,
         !IS_VOLATILE,
         Boolean.TRUE,
         !IS_UNSETTABLE,
         IS_ID,
         IS_UNIQUE,
         !IS_DERIVED,
         Boolean.TRUE);

      initEClass(
         binaryObjectEClass,
         BinaryObject.class,
         "BinaryObject",
         IS_ABSTRACT,
         IS_INTERFACE,
         Boolean.TRUE);

      // The locator is kept with the object; the proxy and the resource are runtime caches.
      initEReference(getBinaryObject_Locator(), theInternalPackage.getStreamLocator(), theInternalPackage.getStreamLocator_Object(), "locator", null, 0, 1, BinaryObject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
      initEAttribute(getBinaryObject__internalProxy(), ecorePackage.getEJavaObject(), "_internalProxy", null, 0, 1, BinaryObject.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
      initEAttribute(getBinaryObject__internalResource(), ecorePackage.getEString(), "_internalResource", null, 0, 1, BinaryObject.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

      // Each stream operation returns exactly one value and declares IOException, matching the
      // Java signatures.
      EOperation eOperation = addEOperation(
         binaryObjectEClass,
         getOutputStream(),
         "getOutputStream",
         1,
         1,
         IS_UNIQUE,
         !IS_ORDERED);
      addEException(eOperation, getIOException());

      eOperation = addEOperation(
         binaryObjectEClass,
         getInputStream(),
         "getInputStream",
         1,
         1,
         IS_UNIQUE,
         !IS_ORDERED);
      addEException(eOperation, getIOException());

      addEOperation(
         binaryObjectEClass,
         ecorePackage.getEBoolean(),
         "isInputStreamAvailable",
         1,
         1,
         IS_UNIQUE,
         !IS_ORDERED);

      // initialize data types.
      initEDataType(
         outputStreamEDataType,
         OutputStream.class,
         "OutputStream",
         !IS_SERIALIZABLE,
         !IS_GENERATED_INSTANCE_CLASS);
      // Not serializable, so BinaryFactoryImpl never converts these types to or from strings.
      initEDataType(
         ioExceptionEDataType,
         IOException.class,
         "IOException",
         !IS_SERIALIZABLE,
         !IS_GENERATED_INSTANCE_CLASS);
      initEDataType(
         inputStreamEDataType,
         InputStream.class,
         "InputStream",
         !IS_SERIALIZABLE,
         !IS_GENERATED_INSTANCE_CLASS);

      // create resource
      createResource(eNS_URI);
   }

}
