package com.quadalin.ci.persistence.lock;

/**
 *  Exception indicating that lock mechanism is not supported.
 *
 */
public class LockingNotSupportedException extends UnsupportedOperationException {

}
