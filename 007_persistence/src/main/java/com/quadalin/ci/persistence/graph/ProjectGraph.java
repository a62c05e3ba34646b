package com.quadalin.ci.persistence.graph;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.a.e.b;
import com.quadalin.ci.persistence.a.e.c;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.graph.DefaultProjectTypeFilter;
import com.quadalin.ci.persistence.spi.graph.Graph;
import com.quadalin.ci.persistence.spi.graph.ProjectTypeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * A graph that is based on project used by the other project - thus represents the decomposition root,
 * branches and leaf fragments.
 */
public class ProjectGraph implements Graph<ProjectNode, ProjectEdge> {

  private Collection<ProjectNode> projects;
  private Collection<ProjectEdge> usages;
  private ProjectTypeFilter projectFilter;

  /**
   * Construct a new ProjectGraph
   * 
   * @param parent
   *          head project
   * @param projectsToAccept
   *          filter for what collaborative project types should be included in the graph. If <code>null</code>, a
   *          {@link DefaultProjectTypeFilter} is used.
   */
  public ProjectGraph(IProject parent, ProjectTypeFilter projectsToAccept) {
    // A null filter falls back to the default filter, so projectFilter is never null during
    // traversal.
    this.projectFilter = projectsToAccept != null ? projectsToAccept : new DefaultProjectTypeFilter();
    buildGraph(parent);
  }

  private void buildGraph(IProject parent) {
    int id = 0;
    Map<URI, ProjectNode> mapProjectNode = new HashMap<URI, ProjectNode>();

    projects = new ArrayList<ProjectNode>();
    usages = new ArrayList<ProjectEdge>();

    // The head project always gets node id 0, whatever the filter decides.
    ProjectNode node = new c(parent.getLocationURI(), id++);
    projects.add(node);

    if (mapProjectNode.get(parent.getLocationURI()) == null) {
      mapProjectNode.put(parent.getLocationURI(), node);
    }
    addUsedProjects(parent, node, mapProjectNode, id);
  }

  /**
   * Recursively adds the projects used by the given project; returns the next free node id.
   */
  private int addUsedProjects(IProject project, ProjectNode node, Map<URI, ProjectNode> mapProjectNode, int id) {
    IProject child;
    ProjectEdge usage;
    ProjectNode newNode;
    // A rejected project keeps its node and incoming edge, but the projects it uses are not
    // visited.
    if (projectFilter.accept(project)) {
      final IProjectUsageManager pum = project.getService(IProjectUsageManager.class);

      if (pum.getUsedProjects().size() > 0) {
        for (Iterator<IProject> itl = pum.getUsedProjects().iterator(); itl.hasNext();) {
          child = itl.next();
          // A location already in the map reuses its node. Only an edge is added and there is no
          // recursion, so shared projects appear once and cycles end.
          if (mapProjectNode.get(child.getLocationURI()) != null) {
            usage = new b(pum.getProjectUsage(child), node,
                mapProjectNode.get(child.getLocationURI()));
            usages.add(usage);
            node.addEdge(usage);
          }
          else {
            newNode = new c(child.getLocationURI(), id++);
            mapProjectNode.put(child.getLocationURI(), newNode);
            projects.add(newNode);
            usage = new b(pum.getProjectUsage(child), node, newNode);

            usages.add(usage);
            node.addEdge(usage);
            // Ids are given depth-first, and passing the returned id on keeps them unique. For
            // example: root 0, A 1, A's child B 2, then root's next child C 3.
            id = addUsedProjects(child, newNode, mapProjectNode, id);
          }
        }
      }
    }
    return id;
  }

  public Collection<ProjectNode> getNodes() {
    return projects;
  }

  public Collection<ProjectEdge> getEdges() {
    return usages;
  }

  /**
   * Replaces the collection without checking it against the edges.
   */
  public void setNodes(Collection<ProjectNode> nodes) {
    this.projects = nodes;
  }

  public void setEdges(Collection<ProjectEdge> edges) {
    this.usages = edges;
  }

}
