package com.quadalin.ci.persistence.local.lock;

import com.quadalin.ci.persistence.PersistenceException;

/**
 * Used for signalling that lock is not granted during specified period of time.
 */
public class LockTimeoutException extends PersistenceException {

  /**
   * @param t
   */
  public LockTimeoutException(Throwable t) {
    // Cause-only form, for a timeout reported through another exception.
    super(t);
  }

  /**
   * @param message
   */
  public LockTimeoutException(String message) {
    // Message-only form; no cause is recorded.
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  public LockTimeoutException(String message, Throwable cause) {
    super(message, cause);
  }

}
