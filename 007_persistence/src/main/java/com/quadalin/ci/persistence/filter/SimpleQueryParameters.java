/*
 * Carries a fixed set of query parameters: root objects, a type restriction, rules, the classes to
 * query, ordering, and whether loaded objects are queried. Values come in through a
 * package-private constructor and are returned as stored. Conversions to the final, variable and
 * prepared forms and an alternative order comparator all return null. Equality looks at only part
 * of the state, and the hash code is whatever value the creator passed in.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryParametersVar;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SimpleQueryParameters implements IQueryParameters
{
    private final List<EObject> rootObjects;
    private final boolean onlyThisType;
    private final List<IQueryRule> rules;
    private final Set<EClass> eClassTypes;
    private final EAttribute orderBy;
    private final OrderDirection orderDirection;
    private final boolean queryLoadedObjects;
    /**
     * Precomputed hash that hashCode returns; it is unboxed there, so it must be non-null, and
     * equal instances need equal values for hash-based lookups to find them.
     */
    private final Integer hashCodeValue;

    /**
     * Constructor.
     */
    SimpleQueryParameters(List<EObject> rootObjects, boolean onlyThisType, List<IQueryRule> rules,
            Set<EClass> eClassTypes, EAttribute orderBy, OrderDirection orderDirection, boolean queryLoadedObjects,
            Integer hashCodeValue)
    {
        // Only classes in this package can call this constructor; lists and sets are kept as
        // passed, without copying, so the caller must leave them unchanged for equality and
        // hashing to stay stable.
        super();
        this.rootObjects = rootObjects;
        this.onlyThisType = onlyThisType;
        this.rules = rules;
        this.eClassTypes = eClassTypes;
        this.orderBy = orderBy;
        this.orderDirection = orderDirection;
        this.queryLoadedObjects = queryLoadedObjects;
        this.hashCodeValue = hashCodeValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getRootObjects()
     */
    @Override
    public List<EObject> getRootObjects()
    {
        return rootObjects;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#isOnlyThisType()
     */
    @Override
    public boolean isOnlyThisType()
    {
        return onlyThisType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getRules()
     */
    @Override
    public List<IQueryRule> getRules()
    {
        return rules;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getEClassTypes()
     */
    @Override
    public Set<EClass> getEClassTypes()
    {
        return eClassTypes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getOrderBy()
     */
    @Override
    public EAttribute getOrderBy()
    {
        return orderBy;
    }

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getAlternativeOrderBy()
     */
    @Override
    public IQueryResultComparator getAlternativeOrderBy()
    {
        return null; // not supported
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#getOrderDirection()
     */
    @Override
    public OrderDirection getOrderDirection()
    {
        return orderDirection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quadalin.ci.persistence.query.IQueryParameters#isQueryLoadedObjects()
     */
    @Override
    public boolean isQueryLoadedObjects()
    {
        return queryLoadedObjects;
    }

    /**
     * Callers get null from this conversion and the next two, so each result needs a null check
     * before use.
     */
    @Override
    public IQueryParameters toFinal()
    {
        return null; // not supported
    }

    @Override
    public IQueryParametersVar toVariable()
    {
        return null; // not supported
    }

    @Override
    public IQueryPreparedParameters toPrepared()
    {
        return null; // not supported
    }

    @Override
    public int hashCode()
    {
        // Not computed from the fields: two instances that are equal under equals report different
        // hashes unless their creators passed the same value.
        return hashCodeValue;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // Only eClassTypes, rules, onlyThisType and rootObjects are compared; orderBy,
        // orderDirection and queryLoadedObjects are ignored, so parameters that differ only in
        // ordering count as equal.
        final SimpleQueryParameters other = (SimpleQueryParameters)obj;
        if (eClassTypes == null)
        {
            if (other.eClassTypes != null)
            {
                return false;
            }
        }
        else if (!eClassTypes.equals(other.eClassTypes))
        {
            return false;
        }
        // Rules are compared in list order, so the same rules in another order make the parameters
        // unequal.
        if (rules == null)
        {
            if (other.rules != null)
            {
                return false;
            }
        }
        else if (!rules.equals(other.rules))
        {
            return false;
        }
        if (onlyThisType != other.onlyThisType)
        {
            return false;
        }
        if (rootObjects == null)
        {
            if (other.rootObjects != null)
            {
                return false;
            }
        }
        else if (!rootObjects.equals(other.rootObjects))
        {
            return false;
        }
        return true;
    }
}
