package com.quadalin.ci.persistence.local.spi.features.dependency;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesSubscriber;

/**
 * A project service whose subscribers learn of projects attached to or detached from the root
 * project.
 */
public interface IProjectDependenciesPublisher extends IProjectService
{
	/**
	 * Adds a subscriber that will be informed about all attached and dettached projects of the root project. 
	 * 
	 * @param theSubscription - Subscription type.
	 * @param theSubscriber - Subscriber.
	 */
	void subscribeToProjectDependencies(SubscriptionType theSubscription, IProjectDependenciesSubscriber theSubscriber);
}
