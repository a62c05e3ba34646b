/*
 * A runtime persistence exception whose fixed message reports that the client's earlier resolve
 * transaction is not yet committed.
 */
package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

public class ResolveTransactionExistsException extends PersistenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ResolveTransactionExistsException() {
        super("Another transaction has already been started by the client and not yet committed");
    }
}
