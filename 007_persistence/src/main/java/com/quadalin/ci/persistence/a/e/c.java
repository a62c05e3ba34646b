package com.quadalin.ci.persistence.a.e;

import com.quadalin.ci.persistence.graph.ProjectEdge;
import com.quadalin.ci.persistence.graph.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * A node of a project graph: the project at a location, with the usages going out of it.
 */
public class c implements ProjectNode {

  private final URI locationURI;
  private final int id;
  private final List<ProjectEdge> edges = new ArrayList<ProjectEdge>();

  public c(URI locationURI, int id) {
    this.locationURI = locationURI;
    this.id = id;
  }

  @Override
  public void addEdge(ProjectEdge edge) {
    edges.add(edge);
  }
}
