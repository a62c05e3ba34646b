/*
 * Unchecked exception for permission failures, so, unlike PersistenceException, it need not be
 * declared or caught.
 */
package com.quadalin.ci.persistence;

public class PermissionException extends RuntimeException {
    
    public PermissionException(String message) {
        super(message);
    }
    
    public PermissionException(Throwable cause) {
        super(cause);
    }
    
    public PermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
