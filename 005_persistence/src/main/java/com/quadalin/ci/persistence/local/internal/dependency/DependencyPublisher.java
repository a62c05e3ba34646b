package com.quadalin.ci.persistence.local.internal.dependency;

import com.quadalin.ci.persistence.local.spi.features.dependency.IProjectDependenciesPublisher;
import com.quadalin.ci.persistence.local.spi.features.dependency.SubscriptionType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An interface for publishing project dependencies.
 */
public interface DependencyPublisher extends IProjectDependenciesPublisher {

  /**
   * Start publishing project dependencies.
   * 
   * @param subscriptionType the subscription type for which dependencies shall be published
   * @param monitor          a monitor to track progress
   */
  public void publish(SubscriptionType subscriptionType, IProgressMonitor monitor);

}
