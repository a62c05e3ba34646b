/*
 * Unchecked exception for locking failures; the constructors pass message and cause to
 * RuntimeException unchanged.
 */
package com.quadalin.ci.persistence.lock;

public class LockingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LockingException(){
    }

    public LockingException(String message, Throwable cause) {
        super(message, cause);
    }

    public LockingException(String s) {
        super(s);
    }

    public LockingException(Throwable cause) {
        super(cause);
    }

}
