/*
 * Physical detach strategy whose preparation step does no work and returns true.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.decomposition.PhysicalDetachStrategy;

public class DefaultPhysicalDetachStrategy implements PhysicalDetachStrategy {

  @Override
  public boolean prepareBeforeUpdatingProjectStructure() {
    return true;
  }
}
