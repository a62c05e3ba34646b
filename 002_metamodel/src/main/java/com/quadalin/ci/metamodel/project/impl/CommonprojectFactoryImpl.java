package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.project.CommonprojectFactory;
import com.quadalin.ci.metamodel.project.CommonprojectPackage;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b> of the common project package. The package holds
 * only abstract classes and data types, so the factory creates no objects of its own.
 */
public class CommonprojectFactoryImpl extends EFactoryImpl implements CommonprojectFactory
{
	/**
	 * Returns the factory registered for the package namespace, or a new default factory
	 * implementation.
	 */
	public static CommonprojectFactory init()
	{
		try
		{
			CommonprojectFactory theCommonprojectFactory = (CommonprojectFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://www.quadalin.com/ns/cameo/client/commonproject/1.0");
			if (theCommonprojectFactory != null)
			{
				return theCommonprojectFactory;
			}
		}
		catch (Exception exception)
		{
			EcorePlugin.INSTANCE.log(exception);
		}
		return new CommonprojectFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public CommonprojectFactoryImpl()
	{
		super();
	}

	@Override
	public CommonprojectPackage getCommonprojectPackage()
	{
		return (CommonprojectPackage) getEPackage();
	}
}
