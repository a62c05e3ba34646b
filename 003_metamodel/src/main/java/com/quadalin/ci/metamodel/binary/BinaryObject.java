package com.quadalin.ci.metamodel.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.cdo.CDOObject;

/**
 * BinaryObject provides access to functions for getting input and output stream of the represented in a repository binary object.
 */
public interface BinaryObject extends CDOObject
{
   /**
    * Modelled as an abstract interface class in BinaryPackageImpl: both stream getters are
    * single-valued and declare IOException, and isInputStreamAvailable returns a single boolean.
    */
   public static String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";


   /**
    * Get output stream associated with the corresponding binary object.
    * @return The opened OutputStream
    * @throws IOException 
    */
   OutputStream getOutputStream() throws IOException;

   /**
    * Get the input stream associated with the corresponding binary object.
    * 
    * @return opened InputStream
    * @throws IOException 
    */
   InputStream getInputStream() throws IOException;

   /**
    * Check if input is available.
    * 
    * @return true if input stream is available.
    */
   boolean isInputStreamAvailable();
   
}
