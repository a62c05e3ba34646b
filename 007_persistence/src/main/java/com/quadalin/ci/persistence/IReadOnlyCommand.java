package com.quadalin.ci.persistence;

/**
 * Marks operation as readonly operation.
 * This means that this operation must not alter
 * content of transaction domain or domain of its peers.
 *
 */
public interface IReadOnlyCommand {
}
