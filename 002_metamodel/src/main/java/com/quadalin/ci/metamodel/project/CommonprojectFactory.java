package com.quadalin.ci.metamodel.project;

import com.quadalin.ci.metamodel.project.impl.CommonprojectFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create method for each non-abstract class of
 * the model. <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage
 * @generated
 */
public interface CommonprojectFactory extends EFactory
{
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @generated
	 */
	CommonprojectFactory eINSTANCE = CommonprojectFactoryImpl.init();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	CommonprojectPackage getCommonprojectPackage();


} // CommonprojectFactory
