package com.quadalin.ci.persistence.local.features.dependency;

import org.eclipse.emf.ecore.EObject;

/** Represents a possible dependency between elements of two resources. For example
 * a hyper-link from an element of the first resource to an element of the second resource
 *
 * @param <T>
 *            - DependencyKind type */
public class DependencyInfo<T> {
    private EObject source; // source of the dependency e.g. element containing the hyperlink
    private EObject target; // target of the dependency e.g. element linked by the link
    private T dependencyKind; // kind of the dependency within the feature that found it
    private boolean customlyManaged; // true if depending resources are being loaded to session and managed by the user


    /**
     * Kind comes before target here, unlike the four-argument constructor. Dependencies built this
     * way are never marked customly managed.
     */
    public DependencyInfo(final EObject source, final T dependencyKind, final EObject target) {
        this(source, target, dependencyKind, false);
    }

    public DependencyInfo(final EObject source, final EObject target, final T dependencyKind,
            final boolean customlyManaged) {
        this.source = source;
        this.target = target;
        this.dependencyKind = dependencyKind;
        this.customlyManaged = customlyManaged;
    }

    public T getDependencyKind() {
        return dependencyKind;
    }

    public EObject getSource() {
        return source;
    }

    public EObject getTarget() {
        return target;
    }

    public boolean isCustomlyManaged() {
        return customlyManaged;
    }

    /**
     * Two instances are equal only when all four fields match, with nulls treated as equal to each
     * other. The finders return them in Sets, so identical dependencies collapse to one entry.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means an instance of a subclass never equals a plain
        // DependencyInfo, even with the same fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final DependencyInfo that = (DependencyInfo) obj;

        if (dependencyKind != null ? !dependencyKind.equals(that.dependencyKind) : that.dependencyKind != null) {
            return false;
        }
        if (source != null ? !source.equals(that.source) : that.source != null) {
            return false;
        }
        if (target != null ? !target.equals(that.target) : that.target != null) {
            return false;
        }
        if (customlyManaged != that.customlyManaged) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances hash alike. A null
        // field adds 0, and customlyManaged adds 1 or 0.
        int result = source != null ? source.hashCode() : 0;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (dependencyKind != null ? dependencyKind.hashCode() : 0);
        result = 31 * result + (customlyManaged ? 1 : 0);
        return result;
    }
}
