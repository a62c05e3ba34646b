/*
 * Maps one package URI string to another, returned as a string.
 */
package com.quadalin.ci.persistence.local.spi.proxy;

public interface PackageURIRemapper
{
    public String remap( String packageURI );
}
