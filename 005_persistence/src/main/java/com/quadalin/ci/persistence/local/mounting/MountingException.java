/*
 * Signals mounting failures such as a missing mounting folder, carrying a message and optionally
 * the underlying cause.
 */
package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

public class MountingException extends PersistenceRuntimeException {

  private static final long serialVersionUID = 1L;

  public MountingException(String message, Throwable cause) {
    super(message, cause);
  }

  public MountingException(String message) {
    super(message);
  }

}
