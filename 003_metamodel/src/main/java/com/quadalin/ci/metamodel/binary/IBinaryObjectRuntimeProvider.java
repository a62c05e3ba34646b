package com.quadalin.ci.metamodel.binary;

/**
 * Service, responsible for object input and output stream management outside of the 
 * domain entities
 */
public interface IBinaryObjectRuntimeProvider
{
   /**
    * Get corresponding runtime object for transient BinaryObject
    * @param object the binary object to get the runtime for
    */
   IBinaryObjectRuntime getRuntime(StreamIdentityBinaryObject object);
}
