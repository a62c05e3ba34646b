package com.quadalin.ci.persistence.spi.graph;

import com.quadalin.ci.persistence.IProject;

/**
 * The filter a project graph uses when none is given: it accepts every project, whatever the
 * type of its repository.
 */
public class DefaultProjectTypeFilter implements ProjectTypeFilter {

  @Override
  public boolean accept(IProject project) {
    return true;
  }
}
