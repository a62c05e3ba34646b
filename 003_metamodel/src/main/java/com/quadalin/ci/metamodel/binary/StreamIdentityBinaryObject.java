package com.quadalin.ci.metamodel.binary;

/**
 * BinaryObject is identified by stream content ID.
 */
public interface StreamIdentityBinaryObject extends BinaryObject
{
   /**
    * streamContentID is the class's ID attribute; it is optional (0..1) and unique.
    */
   public static String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";

   /**
    * Get EMF attribute 
    */
   String getStreamContentID();

   /**
    * Set EMF attribute
    */
   void setStreamContentID(String identity);

}
