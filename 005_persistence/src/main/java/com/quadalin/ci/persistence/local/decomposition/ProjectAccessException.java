/*
 * Persistence exception whose only constructor passes an empty message to its superclass.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

public class ProjectAccessException extends PersistenceRuntimeException {

  private static final long serialVersionUID = 1L;

  public ProjectAccessException() {
    super("");
  }

}
