package com.quadalin.ci.persistence.graph;

/**
 * A project in a {@link ProjectGraph}, known by its location.
 */
public interface ProjectNode {

  void addEdge(ProjectEdge edge);
}
