package com.quadalin.ci.metamodel.binary.internal;

import com.quadalin.ci.metamodel.binary.internal.impl.InternalPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Hidden class
 */
public interface InternalPackage extends EPackage
{
    String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";
    
    /**
     * The package name.
     * @generated
     */
    String eNAME = "internal";

    /**
     * The package namespace URI.
     * @generated
     */
    String eNS_URI = "http://www.quadalin.com/ns/cameo/client/binary/internal/1.0";

    /**
     * The package namespace name.
     * @generated
     */
    String eNS_PREFIX = "binary.internal";

    /**
     * The singleton instance of the package.
     * @generated
     */
    InternalPackage eINSTANCE = InternalPackageImpl.init();

    /**
     * The meta object id for the class '{@link InternalBinaryObjectImpl <em>Internal Binary Object</em>}'.
     * @generated
     */
    int INTERNAL_BINARY_OBJECT = 0;

    /**
     * The number of structural features of the '<em>Internal Binary Object</em>' class.
     * @generated
     */
    int INTERNAL_BINARY_OBJECT_FEATURE_COUNT = 0;

    /**
     * The meta object id for the class '{@link StreamLocatorImpl <em>Stream Locator</em>}'.
     * @generated
     */
    int STREAM_LOCATOR = 1;

    /**
     * The feature id for the '<em><b>Object</b></em>' reference.
     * @generated
     */
    int STREAM_LOCATOR__OBJECT = 0;

    /**
     * The number of structural features of the '<em>Stream Locator</em>' class.
     * @generated
     */
    int STREAM_LOCATOR_FEATURE_COUNT = 1;

    /**
     * Returns the meta object for class '{@link InternalBinaryObject <em>Internal Binary Object</em>}'.
     * @return the meta object for class '<em>Internal Binary Object</em>'.
     */
    EClass getInternalBinaryObject();

    /**
     * Returns the meta object for class '{@link StreamLocator <em>Stream Locator</em>}'.
     * @return the meta object for class '<em>Stream Locator</em>'.
     */
    EClass getStreamLocator();

    /**
     * Returns the meta object for the reference '{@link StreamLocator#getObject <em>Object</em>}'.
     * @return the meta object for the reference '<em>Object</em>'.
     * @see StreamLocator#getObject()
     * @see #getStreamLocator()
     */
    EReference getStreamLocator_Object();

    /**
     * Returns the factory that creates the instances of the model.
     * @return the factory that creates the instances of the model.
     */
    InternalFactory getInternalFactory();

    /**
     * <!-- begin-user-doc -->
     * Defines literals for the meta objects that represent
     * <ul>
     *   <li>each class,</li>
     *   <li>each feature of each class,</li>
     *   <li>each enum,</li>
     *   <li>and each data type</li>
     * </ul>
     * <!-- end-user-doc -->
     * @generated
     */
    interface Literals
    {
        /**
         * The meta object literal for the '{@link InternalBinaryObjectImpl <em>Internal Binary Object</em>}' class.
         * @generated
         */
        EClass INTERNAL_BINARY_OBJECT = eINSTANCE.getInternalBinaryObject();

        /**
         * The meta object literal for the '{@link StreamLocatorImpl <em>Stream Locator</em>}' class.
         * @generated
         */
        EClass STREAM_LOCATOR = eINSTANCE.getStreamLocator();

        /**
         * The meta object literal for the '<em><b>Object</b></em>' reference feature.
         * @generated
         */
        EReference STREAM_LOCATOR__OBJECT = eINSTANCE.getStreamLocator_Object();

    }

}
