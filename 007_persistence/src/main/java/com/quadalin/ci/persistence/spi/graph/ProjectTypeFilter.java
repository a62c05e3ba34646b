package com.quadalin.ci.persistence.spi.graph;

import com.quadalin.ci.persistence.IProject;

/**
 * Decides which projects a project graph follows into the projects they use.
 */
public interface ProjectTypeFilter {

  /**
   * @return true if the projects used by the given project are to be included
   */
  boolean accept(IProject project);
}
