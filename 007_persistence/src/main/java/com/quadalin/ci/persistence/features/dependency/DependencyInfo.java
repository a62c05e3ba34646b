package com.quadalin.ci.persistence.features.dependency;

import org.eclipse.emf.ecore.EObject;

/**
 * A base class for dependency information.
 *
 * @param <T> the 'kind' of dependency
 */
public class DependencyInfo<T> {

    private EObject source;
    private EObject target;
    private T dependencyKind;
    private boolean customlyManaged;

    /**
     * Creates a new dependency information instance.
     *
     * @param source the source of the dependency
     * @param dependencyKind the 'kind' of dependency
     * @param target the target of the dependency
     */
    public DependencyInfo(EObject source, T dependencyKind, EObject target) {
        // The two constructors take kind and target in opposite order: kind comes second here and
        // third in the four-argument form.
        this(source, target, dependencyKind, false);
    }

    /**
     * Creates a new dependency information instance.
     *
     * @param source the source of the dependency
     * @param target the target of the dependency
     * @param dependencyKind the 'kind' of dependency
     * @param customlyManaged the boolean value indicating if current
     * dependency is customlyManaged and does not relate to direct resource
     * dependency
     */
    public DependencyInfo(EObject source, EObject target,
            T dependencyKind, boolean customlyManaged) {
        this.source = source;
        this.target = target;
        this.dependencyKind = dependencyKind;
        this.customlyManaged = customlyManaged;
    }

    /**
     * Returns the 'kind' of dependency
     *
     * @return dependency kind
     */
    public T getDependencyKind() {
        return dependencyKind;
    }

    /**
     * Returns the source of dependency
     *
     * @return dependency source
     */
    public EObject getSource() {
        return source;
    }

    /**
     * Returns the target of dependency
     *
     * @return dependency target
     */
    public EObject getTarget() {
        return target;
    }

    public boolean isCustomlyManaged() {
        return customlyManaged;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() is compared, not instanceof, so a subclass instance never equals a base
        // instance even when all fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DependencyInfo<?> that = (DependencyInfo<?>) obj;
        // Each field comparison treats two nulls as equal and a null against a non-null as
        // different.
        if (this.dependencyKind != null
                && !this.dependencyKind.equals(that.dependencyKind)
                || this.dependencyKind == null && that.dependencyKind != null) {
            return false;
        }
        if (this.source != null && !this.source.equals(that.source)
                || this.source == null && that.source != null) {
            return false;
        }
        if (this.target != null && !this.target.equals(that.target)
                || this.target == null && that.target != null) {
            return false;
        }
        if (this.customlyManaged != that.customlyManaged) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals(), with null counted as 0 and the flag as 1 or 0.
        // Keep both methods in sync. All fields null and the flag false gives 0; with the flag
        // true the result is 1.
        int result = source != null ? source.hashCode() : 0;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (dependencyKind != null ? dependencyKind.hashCode() : 0);
        result = 31 * result + (customlyManaged ? 1 : 0);
        return result;
    }
}
