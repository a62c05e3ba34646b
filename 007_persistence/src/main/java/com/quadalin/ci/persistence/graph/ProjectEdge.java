package com.quadalin.ci.persistence.graph;

/**
 * A usage in a {@link ProjectGraph}: the source project uses the target project.
 */
public interface ProjectEdge {
}
