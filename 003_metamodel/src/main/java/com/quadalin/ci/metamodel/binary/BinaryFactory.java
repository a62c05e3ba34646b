package com.quadalin.ci.metamodel.binary;

import com.quadalin.ci.metamodel.binary.impl.BinaryFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * @see com.quadalin.ci.metamodel.binary.BinaryPackage
 */
public interface BinaryFactory extends EFactory
{
   String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";

   /**
    * The singleton instance of the factory.
    */
   BinaryFactory eINSTANCE = BinaryFactoryImpl.init();

   /**
    * Returns a new object of class '<em>Stream Identity Binary Object</em>'.
    * @return a new object of class '<em>Stream Identity Binary Object</em>'.
    */
   StreamIdentityBinaryObject createStreamIdentityBinaryObject();

   /**
    * Returns the package supported by this factory.
    * @return the package supported by this factory.
    */
   BinaryPackage getBinaryPackage();
}
