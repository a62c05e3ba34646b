/*
 * Declares how ValueFilter instances are registered and removed, singly or as collections, and how
 * the current filters are read back.
 */
package com.quadalin.ci.persistence.proxy;

import java.util.Collection;

public interface ValueFilterSupport {
    public void addValueFilter(ValueFilter filter);
    public void removeValueFilter(ValueFilter filter);
    
    public Collection<? extends ValueFilter> getValueFilters();
    public void addValueFilters(Collection<? extends ValueFilter> filters);
    public void removeValueFilters(Collection<? extends ValueFilter> filters);
}
