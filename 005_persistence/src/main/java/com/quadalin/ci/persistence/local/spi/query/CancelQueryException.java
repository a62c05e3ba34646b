package com.quadalin.ci.persistence.local.spi.query;

/**
 * Thrown to stop a running query earlier.
 */
public class CancelQueryException extends RuntimeException
{

}
