package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Maintains manual reachability of the project which the service belongs to.
 */
public interface ReachabilityService extends IProjectService {

  /**
   * Recomputes the manual reachability of this project.
   */
  void updateManualReachability();

  /**
   * Propagates removal of reachability through the active usages of this project.
   */
  void removeReachability();

  /**
   * Propagates reachability through the active usages of this project.
   */
  void addReachability();
}
