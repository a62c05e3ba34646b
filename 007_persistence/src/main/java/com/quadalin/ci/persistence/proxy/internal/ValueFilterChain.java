/*
 * Combines value filters with logical OR: a value passes when any sub-filter accepts it, and
 * everything passes while the chain holds no filters.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.proxy.ValueFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class ValueFilterChain implements ValueFilter {

    /**
     * A LinkedHashSet keeps insertion order and ignores a filter added twice.
     */
    private Collection<ValueFilter> filters;

    public ValueFilterChain() {
        filters = new LinkedHashSet<ValueFilter>();
    }

    public void addFilter(ValueFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Null can not be specified as sub filter.");
        }

        // Only a direct self-reference is rejected; a chain nested in another chain that holds it
        // is not detected.
        if (filter == this) {
            throw new IllegalArgumentException("Trying to add the filter as a sub filter of itself.");
        }

        filters.add(filter);
    }

    public void addFilters(Collection<? extends ValueFilter> filters) {
        for (ValueFilter filter : filters) {
            addFilter(filter);
        }
    }

    public void removeFilters(Collection<? extends ValueFilter> filters) {
        for (ValueFilter filter : filters) {
            removeFilter(filter);
        }
    }

    public void removeFilter(ValueFilter filter) {
        filters.remove(filter);
    }

    /**
     * Returns non-modifiable collection of sub chain {@link ValueFilter}s.
     *
     * @return non-modifiable {@link ValueFilter} collection
     */
    public Collection<ValueFilter> getFilters() {
        return Collections.unmodifiableCollection(filters);
    }

    /**
     * {@inheritDoc}
     *
     * @param obj
     * @param feature
     * @return boolean
     */
    @Override
    public boolean accept(EObject obj, EStructuralFeature feature) {
        // if no sub filters are specified, all objects and features are treated as acceptable.
        if (filters.isEmpty()) {
            return true;
        }

        // Sub-filters are asked in insertion order and the first acceptance stops the loop.
        // Example: with filters A (rejects) and B (accepts), both are asked and the result is
        // true; with B first, A is never called.
        for (ValueFilter filter : filters) {
            if (filter.accept(obj, feature)) {
                return true;
            }
        }

        return false;
    }

}
