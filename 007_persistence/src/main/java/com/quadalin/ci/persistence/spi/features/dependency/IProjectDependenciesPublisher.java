package com.quadalin.ci.persistence.spi.features.dependency;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Interface for subscribing about dependencies
 *
 */
public interface IProjectDependenciesPublisher extends IProjectService {

    /**
     * Subscribe about dependencies
     *
     * @param subscriber the subscriber
     * @param type       the subscription type
     */
    void subscribeToProjectDependencies(final SubscriptionType type, IProjectDependenciesSubscriber subscriber);
}
