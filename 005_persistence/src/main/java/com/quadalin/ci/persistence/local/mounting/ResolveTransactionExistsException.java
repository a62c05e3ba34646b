package com.quadalin.ci.persistence.local.mounting;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

/**
 * Thrown when a resolve transaction has already been started and not yet committed.
 * 
 *
 */
public class ResolveTransactionExistsException extends PersistenceRuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Fixed message only, with no cause and no detail about which transaction is already open.
   */
  public ResolveTransactionExistsException() {
    super("Another transaction has already been started by the client and not yet committed");
  }
  
}
