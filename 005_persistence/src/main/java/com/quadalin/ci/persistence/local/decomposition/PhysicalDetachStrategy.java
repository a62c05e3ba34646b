package com.quadalin.ci.persistence.local.decomposition;

/**
 * Lets a project choose whether it is reloaded around a physical detach.
 */
public interface PhysicalDetachStrategy {

  /**
   * Decide if project manipulator (command which manipulates the project in
   * memory) should reload project before and after the xml structure is
   * modified.
   * 
   * @return true if project should be reloaded before and after project xml
   *         structure modification, false otherwise.
   */
  boolean prepareBeforeUpdatingProjectStructure();

}
