/*
 * Locking error that can name the user involved; userName is null when none is given or when the
 * exception wraps a cause.
 */
package com.quadalin.ci.persistence.lock;

import javax.annotation.CheckForNull;

public class DecompositionLockException extends LockingException {
    private static final long serialVersionUID = 1L;
    private final String userName;
    
    public DecompositionLockException(String message,  @CheckForNull String userName) {
        super(message);
        this.userName = userName;
    }
    
    public DecompositionLockException(String message,  Throwable cause) {
        super(message, cause);
        userName = null;
    }
    
    @CheckForNull
    public String getUserName(){
        return userName;
    }
}
