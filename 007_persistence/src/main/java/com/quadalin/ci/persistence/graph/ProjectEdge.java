package com.quadalin.ci.persistence.graph;

import com.quadalin.ci.metamodel.project.ProjectUsage;

/**
 * A usage in a {@link ProjectGraph}: the source project uses the target project.
 */
public interface ProjectEdge {

  ProjectUsage getProjectUsage();

  ProjectNode getSource();

  ProjectNode getTarget();
}
