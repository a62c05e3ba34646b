package com.quadalin.ci.persistence.spi.graph;

import java.util.Collection;

/**
 * A graph of nodes joined by edges.
 *
 * @param <N> type of the nodes
 * @param <E> type of the edges
 */
public interface Graph<N, E> {

  Collection<N> getNodes();

  Collection<E> getEdges();

  void setNodes(Collection<N> nodes);

  void setEdges(Collection<E> edges);
}
