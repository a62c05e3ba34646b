package com.quadalin.ci.persistence.handlers.dependency;

import com.quadalin.ci.persistence.spi.features.dependency.IProjectDependenciesPublisher;
import com.quadalin.ci.persistence.spi.features.dependency.SubscriptionType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Internal interface to facilitate publication of dependencies to registered subscribers
 *
 */
public interface DependencyPublisher extends IProjectDependenciesPublisher {

  /**
   * Causes publisher to publish dependencies of underlying managed resources to all registered dependency subscribers
   * which match specified subscription type.
   * 
   * @param type subscription type to restrict notification
   * @param monitor progress monitor which can be used to monitor analysis steps
   */
  void publish(SubscriptionType type, IProgressMonitor monitor);

}
