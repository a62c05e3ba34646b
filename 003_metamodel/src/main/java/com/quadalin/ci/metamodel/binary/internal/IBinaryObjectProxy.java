package com.quadalin.ci.metamodel.binary.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Binary Object Proxy. This interface defines protocol which is used to access
 * actual binary object content.
 * 
 */
public interface IBinaryObjectProxy
{
    /**
     * BinaryObjectImpl forwards its three stream calls here, together with any IOException.
     */
    OutputStream getOutputStream() throws IOException;
    
    InputStream getInputStream() throws IOException;
    
    boolean isInputStreamAvailable();
}
