package com.quadalin.ci.persistence.lock;

/**
 * The Class DecompositionLockException.
 */
public class DecompositionLockException extends LockingException {
    /**
     * Fixed serialization version for this exception. Keep it unchanged as long as the serialized
     * form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new decomposition lock exception.
     * 
     * @param message the message
     */
    public DecompositionLockException(String message) {
        super(message);
    }

    /**
     * Instantiates a new decomposition lock exception.
     * 
     * @param message the message
     * @param cause the cause
     */
    public DecompositionLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
