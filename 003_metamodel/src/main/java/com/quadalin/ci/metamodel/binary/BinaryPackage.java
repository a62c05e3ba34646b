package com.quadalin.ci.metamodel.binary;

import com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.binary.BinaryFactory
 * @model kind="package"
 */
public interface BinaryPackage extends EPackage
{
   /**
    * The classifier IDs (0 StreamIdentityBinaryObject, 1 BinaryObject, 2 OutputStream, 3
    * IOException, 4 InputStream) follow the order in which BinaryPackageImpl.createPackageContents
    * creates them, and BinaryFactoryImpl.create switches on them, so renumbering one means
    * changing both places. A feature ID is the feature's index among all features of its class,
    * inherited ones first: BinaryObject declares locator, _internalProxy and _internalResource
    * (0 to 2), so StreamIdentityBinaryObject inherits them and its streamContentID is 3, while
    * getStreamIdentityBinaryObject_StreamContentID reads element 0 of the class's own features.
    * eNS_URI is also written out literally in BinaryFactoryImpl.init, and the two strings must
    * stay equal. Reading eINSTANCE, or any constant in Literals, runs BinaryPackageImpl.init,
    * which builds and registers the package on first use.
    */
   String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";
   /**
    * The package name.
    */
   String eNAME = "binary";

   /**
    * The package namespace URI.
    */
   String eNS_URI = "http://www.quadalin.com/ns/cameo/client/binary/1.0";

   /**
    * The package namespace name.
    */
   String eNS_PREFIX = "binary";

   /**
    * The singleton instance of the package.
    */
   BinaryPackage eINSTANCE = com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl.init();

   /**
    * The meta object id for the '{@link com.quadalin.ci.metamodel.binary.BinaryObject <em>Object</em>}' class.
    * @see com.quadalin.ci.metamodel.binary.BinaryObject
    * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getBinaryObject()
    */
   int BINARY_OBJECT = 1;

   /**
    * The feature id for the '<em><b>Locator</b></em>' reference.
    * @ordered
    */
   int BINARY_OBJECT__LOCATOR = 0;

   /**
    * The feature id for the '<em><b>internal Proxy</b></em>' attribute.
    * @ordered
    */
   int BINARY_OBJECT__INTERNAL_PROXY = 1;

   /**
    * The feature id for the '<em><b>internal Resource</b></em>' attribute.
    * @ordered
    */
   int BINARY_OBJECT__INTERNAL_RESOURCE = 2;

   /**
    * The number of structural features of the '<em>Object</em>' class.
    * @ordered
    */
   int BINARY_OBJECT_FEATURE_COUNT = 3;

   /**
    * The meta object id for the '{@link com.quadalin.ci.metamodel.binary.impl.StreamIdentityBinaryObjectImpl <em>Stream Identity Binary Object</em>}' class.
    * @see com.quadalin.ci.metamodel.binary.impl.StreamIdentityBinaryObjectImpl
    * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getStreamIdentityBinaryObject()
    */
   int STREAM_IDENTITY_BINARY_OBJECT = 0;

   /**
    * The feature id for the '<em><b>Stream Content ID</b></em>' attribute.
    * @ordered
    */
   int STREAM_IDENTITY_BINARY_OBJECT__STREAM_CONTENT_ID = BINARY_OBJECT_FEATURE_COUNT + 0;

   /**
    * The number of structural features of the '<em>Stream Identity Binary Object</em>' class.
    * @ordered
    */
   int STREAM_IDENTITY_BINARY_OBJECT_FEATURE_COUNT = BINARY_OBJECT_FEATURE_COUNT + 1;

   /**
    * The meta object id for the '{@link java.io.IOException <em>IO Exception</em>}' data type.
    * @see java.io.IOException
    * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getIOException()
    */
   int IO_EXCEPTION = 3;

   /**
    * The meta object id for the '{@link java.io.InputStream <em>Input Stream</em>}' data type.
    * @see java.io.InputStream
    * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getInputStream()
    */
   int INPUT_STREAM = 4;

   /**
    * The meta object id for the '{@link java.io.OutputStream <em>Output Stream</em>}' data type.
    * @see java.io.OutputStream
    * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getOutputStream()
    */
   int OUTPUT_STREAM = 2;


   /**
    * Returns the meta object for class '{@link com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject <em>Stream Identity Binary Object</em>}'.
    * @return the meta object for class '<em>Stream Identity Binary Object</em>'.
    * @see com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject
    */
   EClass getStreamIdentityBinaryObject();

   /**
    * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject#getStreamContentID <em>Stream Content ID</em>}'.
    * @return the meta object for the attribute '<em>Stream Content ID</em>'.
    * @see com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject#getStreamContentID()
    * @see #getStreamIdentityBinaryObject()
    */
   EAttribute getStreamIdentityBinaryObject_StreamContentID();

   /**
    * Returns the meta object for class '{@link com.quadalin.ci.metamodel.binary.BinaryObject <em>Object</em>}'.
    * @return the meta object for class '<em>Object</em>'.
    * @see com.quadalin.ci.metamodel.binary.BinaryObject
    */
   EClass getBinaryObject();

   /**
    * Returns the meta object for the reference '{@link com.quadalin.ci.metamodel.binary.impl.BinaryObjectImpl#getLocator <em>Locator</em>}'.
    * @return the meta object for the reference '<em>Locator</em>'.
    * @see #getBinaryObject()
    */
   EReference getBinaryObject_Locator();

   /**
    * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.binary.impl.BinaryObjectImpl#get_internalProxy <em>internal Proxy</em>}'.
    * @return the meta object for the attribute '<em>internal Proxy</em>'.
    * @see #getBinaryObject()
    */
   EAttribute getBinaryObject__internalProxy();

   /**
    * Returns the meta object for the attribute '{@link com.quadalin.ci.metamodel.binary.impl.BinaryObjectImpl#get_internalResource <em>internal Resource</em>}'.
    * @return the meta object for the attribute '<em>internal Resource</em>'.
    * @see #getBinaryObject()
    */
   EAttribute getBinaryObject__internalResource();

   /**
    * Returns the meta object for data type '{@link java.io.OutputStream <em>Output Stream</em>}'.
    * @return the meta object for data type '<em>Output Stream</em>'.
    * @see java.io.OutputStream
    * @model instanceClass="java.io.OutputStream"
    */
   EDataType getOutputStream();

   /**
    * Returns the meta object for data type '{@link java.io.IOException <em>IO Exception</em>}'.
    * @return the meta object for data type '<em>IO Exception</em>'.
    * @see java.io.IOException
    * @model instanceClass="java.io.IOException"
    */
   EDataType getIOException();

   /**
    * Returns the meta object for data type '{@link java.io.InputStream <em>Input Stream</em>}'.
    * @return the meta object for data type '<em>Input Stream</em>'.
    * @see java.io.InputStream
    * @model instanceClass="java.io.InputStream"
    */
   EDataType getInputStream();

   /**
    * Returns the factory that creates the instances of the model.
    * @return the factory that creates the instances of the model.
    */
   BinaryFactory getBinaryFactory();

   /**
    * Defines literals for the meta objects that represent
    * <ul>
    *   <li>each class,</li>
    *   <li>each feature of each class,</li>
    *   <li>each enum,</li>
    *   <li>and each data type</li>
    * </ul>
    */
   interface Literals
   {
      /**
       * The meta object literal for the '{@link com.quadalin.ci.metamodel.binary.impl.StreamIdentityBinaryObjectImpl <em>Stream Identity Binary Object</em>}' class.
       * @see com.quadalin.ci.metamodel.binary.impl.StreamIdentityBinaryObjectImpl
       * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getStreamIdentityBinaryObject()
       */
      EClass STREAM_IDENTITY_BINARY_OBJECT = eINSTANCE.getStreamIdentityBinaryObject();

      /**
       * The meta object literal for the '<em><b>Stream Content ID</b></em>' attribute feature.
       */
      EAttribute STREAM_IDENTITY_BINARY_OBJECT__STREAM_CONTENT_ID = eINSTANCE.getStreamIdentityBinaryObject_StreamContentID();

      /**
       * The meta object literal for the '{@link com.quadalin.ci.metamodel.binary.BinaryObject <em>Object</em>}' class.
       * @see com.quadalin.ci.metamodel.binary.BinaryObject
       * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getBinaryObject()
       */
      EClass BINARY_OBJECT = eINSTANCE.getBinaryObject();

      /**
       * The meta object literal for the '<em><b>Locator</b></em>' reference feature.
       */
      EReference BINARY_OBJECT__LOCATOR = eINSTANCE.getBinaryObject_Locator();

      /**
       * The meta object literal for the '<em><b>internal Proxy</b></em>' attribute feature.
       */
      EAttribute BINARY_OBJECT__INTERNAL_PROXY = eINSTANCE.getBinaryObject__internalProxy();

      /**
       * The meta object literal for the '<em><b>internal Resource</b></em>' attribute feature.
       */
      EAttribute BINARY_OBJECT__INTERNAL_RESOURCE = eINSTANCE.getBinaryObject__internalResource();

      /**
       * The meta object literal for the '{@link java.io.IOException <em>IO Exception</em>}' data type.
       * @see java.io.IOException
       * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getIOException()
       */
      EDataType IO_EXCEPTION = eINSTANCE.getIOException();

      /**
       * The meta object literal for the '{@link java.io.InputStream <em>Input Stream</em>}' data type.
       * @see java.io.InputStream
       * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getInputStream()
       */
      EDataType INPUT_STREAM = eINSTANCE.getInputStream();

      /**
       * The meta object literal for the '{@link java.io.OutputStream <em>Output Stream</em>}' data type.
       * @see java.io.OutputStream
       * @see com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl#getOutputStream()
       */
      EDataType OUTPUT_STREAM = eINSTANCE.getOutputStream();
   }
}
