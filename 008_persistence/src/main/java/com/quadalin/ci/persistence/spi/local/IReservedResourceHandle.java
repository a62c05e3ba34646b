package com.quadalin.ci.persistence.spi.local;

/**
 * The handle to resources which are reserved by the {@link ReservedResourcePersistence}.
 */
public interface IReservedResourceHandle {

    /**
     * Check if the resource is reserved or not.
     * 
     * @param resourceName
     *            the name of the resource to check
     * @return <code>true</code> if the resource specified by the given name is reserved; <code>false</code>
     *            otherwise.
     */
    boolean isReserved(String resourceName);

}
