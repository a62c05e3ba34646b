package com.quadalin.ci.persistence.spi.proxy;

/**
 * Service interface that allows the implementor to return a list of new objects
 * added to the current branch, e.g. when a share point is mounted.
 * 
 */
public interface AdditionalSnapshotObjectSupport {

}
