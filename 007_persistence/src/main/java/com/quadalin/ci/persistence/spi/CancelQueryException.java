package com.quadalin.ci.persistence.spi;

/**
 * An exception thrown to cancel a query.
 * 
 *
 */
public class CancelQueryException extends RuntimeException
{

}
