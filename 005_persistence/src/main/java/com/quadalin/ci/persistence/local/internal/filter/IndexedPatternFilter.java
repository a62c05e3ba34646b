/*
 * Wildcard filter whose pattern is not stored but read from a per-query string array. prepare
 * records once which array index holds the pattern, effectivePattern reads that slot, and matches
 * compiles the serialized pattern on each call and tests the whole value against it. The prepared
 * position is part of equality and hashing.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

public class IndexedPatternFilter extends AbstractWildcardFilter implements IQueryConfigurableFilter
{

    /**
     * -1 means not yet prepared; prepare may set it only while it is negative.
     */
    private int preparedPosition = -1;

    public IndexedPatternFilter(EAttribute attribute, boolean caseSensitive, boolean anchored)
    {
        super(attribute, caseSensitive, anchored);
    }

    @Override
    public boolean matches(String value, String[] additionalData)
    {
        if (value == null)
        {
            return false;
        }
        // Compiled on every call because the pattern can differ with each additionalData array.
        return Pattern.compile(serialize(effectivePattern(additionalData))).matcher(value).matches();
    }

    @Override
    public String effectivePattern(String[] additionalData)
    {
        // An empty array yields null instead of failing, even before prepare; what serialize makes
        // of null is decided in AbstractWildcardFilter.
        if (additionalData.length == 0)
        {
            return null;
        }
        // With data present, an unprepared filter or an index past the end, e.g. position 2 with
        // two entries, throws IllegalStateException.
        if (preparedPosition < 0 || preparedPosition >= additionalData.length)
        {
            throw new IllegalStateException();
        }
        return additionalData[preparedPosition];
    }

    @Override
    public void prepare(int position)
    {
        // A second call throws, so the first non-negative position is final; passing a negative
        // value leaves the filter unprepared.
        if (preparedPosition >= 0)
        {
            throw new IllegalStateException();
        }
        preparedPosition = position;
    }

    @Override
    public int getPreparedPosition()
    {
        // Throws until prepare has set a non-negative index.
        if (preparedPosition < 0)
        {
            throw new IllegalStateException();
        }
        return preparedPosition;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + preparedPosition;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        IndexedPatternFilter other = (IndexedPatternFilter) obj;
        if (preparedPosition != other.preparedPosition)
        {
            return false;
        }
        return true;
    }
}
