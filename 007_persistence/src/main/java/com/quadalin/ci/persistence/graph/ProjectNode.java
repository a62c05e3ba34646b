package com.quadalin.ci.persistence.graph;

import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * A project in a {@link ProjectGraph}, known by its location.
 */
public interface ProjectNode {

  URI getLocationURI();

  /**
   * @return the id of the node, unique within its graph; the head project has 0
   */
  int getId();

  /**
   * @return the usages going out of this project
   */
  List<ProjectEdge> getEdges();

  void addEdge(ProjectEdge edge);
}
