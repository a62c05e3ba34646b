package com.quadalin.ci.persistence.spi.features.dependency;

/**
 *  Interface for receiving information about dependencies 
 *
 */
public interface IActiveProjectDependenciesSubscriber extends IProjectDependenciesSubscriber {
}
