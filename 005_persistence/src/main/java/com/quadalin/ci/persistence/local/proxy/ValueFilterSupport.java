/*
 * Contract for components holding ValueFilter instances: callers add or remove them singly or in
 * bulk and read the current collection.
 */
package com.quadalin.ci.persistence.local.proxy;

import java.util.Collection;

public interface ValueFilterSupport
{
    void addValueFilter(ValueFilter valueFilter);

    void removeValueFilter(ValueFilter valueFilter);

    Collection< ? extends ValueFilter> getValueFilters();

    void addValueFilters(Collection< ? extends ValueFilter> valueFilters);

    void removeValueFilters(Collection< ? extends ValueFilter> valueFilters);
}
