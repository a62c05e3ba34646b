package com.quadalin.ci.persistence.a.e;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.graph.ProjectEdge;
import com.quadalin.ci.persistence.graph.ProjectNode;

/**
 * An edge of a project graph, made from the usage of the target project by the source project.
 */
public class b implements ProjectEdge {

  private final ProjectUsage projectUsage;
  private final ProjectNode source;
  private final ProjectNode target;

  public b(ProjectUsage projectUsage, ProjectNode source, ProjectNode target) {
    this.projectUsage = projectUsage;
    this.source = source;
    this.target = target;
  }
}
