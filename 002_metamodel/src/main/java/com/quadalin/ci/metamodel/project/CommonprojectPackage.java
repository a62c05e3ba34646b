package com.quadalin.ci.metamodel.project;

import com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each operation of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.project.CommonprojectFactory
 * @model kind="package"
 * @generated
 */
public interface CommonprojectPackage extends EPackage
{
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "project";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://www.quadalin.com/ns/cameo/client/commonproject/1.0";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "commonproject";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	CommonprojectPackage eINSTANCE = CommonprojectPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.project.impl.DataSectionImpl <em>Data Section</em>}'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.project.impl.DataSectionImpl
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getDataSection()
	 * @generated
	 */
	int DATA_SECTION = 0;

	/**
	 * The number of structural features of the '<em>Data Section</em>' class.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DATA_SECTION_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.project.impl.ProjectImpl <em>Project</em>}' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.project.impl.ProjectImpl
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProject()
	 * @generated
	 */
	int PROJECT = 1;

	/**
	 * The number of structural features of the '<em>Project</em>' class.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROJECT_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link
	 * com.quadalin.ci.metamodel.project.impl.ProjectFeatureImpl <em>Project Feature</em>}' class. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.project.impl.ProjectFeatureImpl
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProjectFeature()
	 * @generated
	 */
	int PROJECT_FEATURE = 2;

	/**
	 * The number of structural features of the '<em>Project Feature</em>' class.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROJECT_FEATURE_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.project.impl.ProjectUserImpl <em>Project User</em>}'
	 * class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.project.impl.ProjectUserImpl
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProjectUser()
	 * @generated
	 */
	int PROJECT_USER = 3;

	/**
	 * The number of structural features of the '<em>Project User</em>' class.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROJECT_USER_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.quadalin.ci.metamodel.project.impl.UserPartImpl <em>User Part</em>}' class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.quadalin.ci.metamodel.project.impl.UserPartImpl
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getUserPart()
	 * @generated
	 */
	int USER_PART = 4;

	/**
	 * The number of structural features of the '<em>User Part</em>' class.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USER_PART_FEATURE_COUNT = 0;

/**
 * Meta object id for {@link com.quadalin.ci.metamodel.project.AbstractProjectUsage}
 */
	int ABSTRACT_PROJECT_USAGE = 5;

/**
 * The number of structural features of {@link com.quadalin.ci.metamodel.project.AbstractProjectUsage}
 */
	int ABSTRACT_PROJECT_USAGE_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '<em>EMap</em>' data type.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.common.util.EMap
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getEMap()
	 * @generated
	 */
	int EMAP = 6;

	/**
	 * The meta object id for the '<em>EList</em>' data type.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.common.util.EList
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getEList()
	 * @generated
	 */
	int ELIST = 7;

	/**
	 * The meta object id for the '<em>URI</em>' data type. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see org.eclipse.emf.common.util.URI
	 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getURI()
	 * @generated
	 */
	int URI = 8;

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.project.DataSection <em>Data Section</em>}'.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Data Section</em>'.
	 * @see com.quadalin.ci.metamodel.project.DataSection
	 * @generated
	 */
	EClass getDataSection();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.project.Project <em>Project</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for class '<em>Project</em>'.
	 * @see com.quadalin.ci.metamodel.project.Project
	 * @generated
	 */
	EClass getProject();

	/**
	 * Returns the meta object for class
	 * '{@link com.quadalin.ci.metamodel.project.ProjectFeature <em>Project Feature</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Project Feature</em>'.
	 * @see com.quadalin.ci.metamodel.project.ProjectFeature
	 * @generated
	 */
	EClass getProjectFeature();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.project.ProjectUser <em>Project User</em>}'.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Project User</em>'.
	 * @see com.quadalin.ci.metamodel.project.ProjectUser
	 * @generated
	 */
	EClass getProjectUser();

	/**
	 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.project.UserPart <em>User Part</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for class '<em>User Part</em>'.
	 * @see com.quadalin.ci.metamodel.project.UserPart
	 * @generated
	 */
	EClass getUserPart();

/**
 * Returns the meta object for class '{@link com.quadalin.ci.metamodel.project.AbstractProjectUsage <em>Abstract
 * Project Usage</em>}'.
 * @return the meta object for class '<em>Abstract Project Usage</em>'.
 * @see com.quadalin.ci.metamodel.project.AbstractProjectUsage
 * @generated
 */
	EClass getAbstractProjectUsage();

	/**
	 * Returns the meta object for data type '{@link org.eclipse.emf.common.util.EMap <em>EMap</em>}'.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>EMap</em>'.
	 * @see org.eclipse.emf.common.util.EMap
	 * @model instanceClass="org.eclipse.emf.common.util.EMap<java.lang.String, java.lang.String>"
	 * @generated
	 */
	EDataType getEMap();

	/**
	 * Returns the meta object for data type '{@link org.eclipse.emf.common.util.EList <em>EList</em>}'.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>EList</em>'.
	 * @see org.eclipse.emf.common.util.EList
	 * @model instanceClass="org.eclipse.emf.common.util.EList"
	 * @generated
	 */
	EDataType getEList();

	/**
	 * Returns the meta object for data type '{@link org.eclipse.emf.common.util.URI <em>URI</em>}'.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>URI</em>'.
	 * @see org.eclipse.emf.common.util.URI
	 * @model instanceClass="org.eclipse.emf.common.util.URI"
	 * @generated
	 */
	EDataType getURI();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	CommonprojectFactory getCommonprojectFactory();

	/**
	 * <!-- begin-user-doc --> Defines literals for the meta objects that represent
	 * <ul>
	 * <li>each class,</li>
	 * <li>each feature of each class,</li>
	 * <li>each operation of each class,</li>
	 * <li>each enum,</li>
	 * <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals
	{
		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.project.impl.DataSectionImpl <em>Data
		 * Section</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.project.impl.DataSectionImpl
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getDataSection()
		 * @generated
		 */
		EClass DATA_SECTION = eINSTANCE.getDataSection();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.project.impl.ProjectImpl
		 * <em>Project</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.project.impl.ProjectImpl
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProject()
		 * @generated
		 */
		EClass PROJECT = eINSTANCE.getProject();

		/**
		 * The meta object literal for the '{@link
		 * com.quadalin.ci.metamodel.project.impl.ProjectFeatureImpl <em>Project Feature</em>}' class. <!--
		 * begin-user-doc --> <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.project.impl.ProjectFeatureImpl
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProjectFeature()
		 * @generated
		 */
		EClass PROJECT_FEATURE = eINSTANCE.getProjectFeature();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.project.impl.ProjectUserImpl
		 * <em>Project User</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.project.impl.ProjectUserImpl
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getProjectUser()
		 * @generated
		 */
		EClass PROJECT_USER = eINSTANCE.getProjectUser();

		/**
		 * The meta object literal for the '{@link com.quadalin.ci.metamodel.project.impl.UserPartImpl
		 * <em>User Part</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see com.quadalin.ci.metamodel.project.impl.UserPartImpl
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getUserPart()
		 * @generated
		 */
		EClass USER_PART = eINSTANCE.getUserPart();

/**
 * The meta object literal for the '{@link com.quadalin.ci.metamodel.project.AbstractProjectUsage <em>Abstract
 * Project Usage</em>}' class.
 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getAbstractProjectUsage()
 * @generated
 */
		EClass ABSTRACT_PROJECT_USAGE = eINSTANCE.getAbstractProjectUsage();

		/**
		 * The meta object literal for the '<em>EMap</em>' data type.
		 * <!-- begin-user-doc -->
		 * 
		 * <!-- end-user-doc -->
		 * @see org.eclipse.emf.common.util.EMap
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getEMap()
		 * @generated
		 */
		EDataType EMAP = eINSTANCE.getEMap();

		/**
		 * The meta object literal for the '<em>EList</em>' data type.
		 * <!-- begin-user-doc -->
		 * 
		 * <!-- end-user-doc -->
		 * @see org.eclipse.emf.common.util.EList
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getEList()
		 * @generated
		 */
		EDataType ELIST = eINSTANCE.getEList();

		/**
		 * The meta object literal for the '<em>URI</em>' data type. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * @see org.eclipse.emf.common.util.URI
		 * @see com.quadalin.ci.metamodel.project.impl.CommonprojectPackageImpl#getURI()
		 * @generated
		 */
		EDataType URI = eINSTANCE.getURI();

	}

} // CommonprojectPackage
