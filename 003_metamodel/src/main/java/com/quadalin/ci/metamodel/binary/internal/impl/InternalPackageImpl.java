package com.quadalin.ci.metamodel.binary.internal.impl;

import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.impl.BinaryPackageImpl;
import com.quadalin.ci.metamodel.binary.internal.InternalBinaryObject;
import com.quadalin.ci.metamodel.binary.internal.InternalFactory;
import com.quadalin.ci.metamodel.binary.internal.InternalPackage;
import com.quadalin.ci.metamodel.binary.internal.StreamLocator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class InternalPackageImpl extends EPackageImpl implements InternalPackage
{
    public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

    /**
     * Creates an instance of the model <b>Package</b>, registered with
     * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
     * package URI value.
     * <p>Note: the correct way to create the package is via the static
     * factory method {@link #init init()}, which also performs
     * initialization of the package, or returns the registered package,
     * if one already exists.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.eclipse.emf.ecore.EPackage.Registry
     * @see com.quadalin.ci.metamodel.binary.internal.InternalPackage#eNS_URI
     * @see #init()
     * @generated
     */
    private InternalPackageImpl()
    {
        super(eNS_URI, InternalFactory.eINSTANCE);
    }

    private static boolean isInited = false;

    /**
     * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.  Simple
     * dependencies are satisfied by calling this method on all dependent packages before doing anything else.  This method drives
     * initialization for interdependent packages directly, in parallel with this package, itself.
     * <p>Of this package and its interdependencies, all packages which have not yet been registered by their URI values are first created
     * and registered.  The packages are then initialized in two steps: meta-model objects for all of the packages are created before any
     * are initialized, since one package's meta-model objects may refer to those of another.
     * <p>Invocation of this method will not affect any packages that have already been initialized.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #eNS_URI
     * @see Registry
     * @generated
     */
    public static InternalPackage init()
    {
        if (isInited) return (InternalPackage)Registry.INSTANCE.getEPackage(InternalPackage.eNS_URI);

        // Obtain or create and register package
        InternalPackageImpl theInternalPackage = (InternalPackageImpl)(Registry.INSTANCE.get(eNS_URI) instanceof InternalPackageImpl ? Registry.INSTANCE.get(eNS_URI) : new InternalPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        BinaryPackageImpl theBinaryPackage = (BinaryPackageImpl)(Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/binary/1.0") instanceof BinaryPackageImpl ? Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/binary/1.0") : BinaryPackage.eINSTANCE);

        // Create package meta-data objects
        theInternalPackage.createPackageContents();
        theBinaryPackage.createPackageContents();

        // Initialize created meta-data
        theInternalPackage.initializePackageContents();
        theBinaryPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theInternalPackage.freeze();

        // Update the registry and return the package
        Registry.INSTANCE.put(InternalPackage.eNS_URI, theInternalPackage);
        return theInternalPackage;
    }

    /**
     * The meta object id for the class '{@link InternalBinaryObjectImpl <em>Internal Binary Object</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see InternalBinaryObjectImpl
     * @see com.quadalin.ci.metamodel.binary.internal.impl.InternalPackageImpl#getInternalBinaryObject()
     * @generated
     */
    private EClass internalBinaryObjectEClass = null;

    /**
     * The meta object id for the class '{@link StreamLocatorImpl <em>Stream Locator</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see StreamLocatorImpl
     * @see com.quadalin.ci.metamodel.binary.internal.impl.InternalPackageImpl#getStreamLocator()
     * @generated
     */
    private EClass streamLocatorEClass = null;

    /**
     * Returns the meta object for class '{@link InternalBinaryObject <em>Internal Binary Object</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>Internal Binary Object</em>'.
     * @see InternalBinaryObject
     * @generated
     */
    public EClass getInternalBinaryObject()
    {
        return internalBinaryObjectEClass;
    }

    /**
     * Returns the meta object for class '{@link StreamLocator <em>Stream Locator</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>Stream Locator</em>'.
     * @see StreamLocator
     * @generated
     */
    public EClass getStreamLocator()
    {
        return streamLocatorEClass;
    }

    /**
     * Returns the meta object for the reference '{@link StreamLocator#getObject <em>Object</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the reference '<em>Object</em>'.
     * @see StreamLocator#getObject()
     * @see #getStreamLocator()
     * @generated
     */
    public EReference getStreamLocator_Object()
    {
        return (EReference)streamLocatorEClass.getEStructuralFeatures().get(0);
    }

    /**
     * Returns the factory that creates the instances of the model.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the factory that creates the instances of the model.
     * @generated
     */
    public InternalFactory getInternalFactory()
    {
        return (InternalFactory)getEFactoryInstance();
    }

    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the package.  This method is
     * guarded to have no affect on any invocation but its first.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void createPackageContents()
    {
        if (isCreated) return;
        isCreated = true;

        // Create classes and their features
        internalBinaryObjectEClass = createEClass(INTERNAL_BINARY_OBJECT);

        streamLocatorEClass = createEClass(STREAM_LOCATOR);
        createEReference(streamLocatorEClass, STREAM_LOCATOR__OBJECT);
    }

    private boolean isInitialized = false;

    /**
     * Complete the initialization of the package and its meta-model.  This
     * method is guarded to have no affect on any invocation but its first.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void initializePackageContents()
    {
        if (isInitialized) return;
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Obtain other dependent packages
        BinaryPackage theBinaryPackage = (BinaryPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/binary/1.0");

        // Add supertypes to classes
        streamLocatorEClass.getESuperTypes().add(this.getInternalBinaryObject());

        // Initialize classes and features; add operations and parameters
        initEClass(internalBinaryObjectEClass, InternalBinaryObject.class, "InternalBinaryObject", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        // Create operations of the class
        addEOperation(internalBinaryObjectEClass, ecorePackage.getEString(), "get_internalResource", 1, 1, IS_UNIQUE, !IS_ORDERED);
        {
            EOperation op = addEOperation(internalBinaryObjectEClass, null, "set_internalResource", 0, 1, IS_UNIQUE, IS_ORDERED);
            addEParameter(op, ecorePackage.getEString(), "internalResource", 1, 1, IS_UNIQUE, !IS_ORDERED);
        }

        initEClass(streamLocatorEClass, StreamLocator.class, "StreamLocator", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEReference(getStreamLocator_Object(), theBinaryPackage.getBinaryObject(), theBinaryPackage.getBinaryObject_Locator(), "object", null, 0, 1, StreamLocator.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    }

} //InternalPackageImpl
