/*
 * Collects query settings in a mutable object that callers fill in before a query runs. The root
 * objects, class types and rules are created lazily by their getters, and callers fill them by
 * adding to the returned collections, since there are no setters for them. The ordering setters
 * keep the direction non-null. toFinal and toPrepared pass this object to the QueryParameters and
 * PreparedQueryParameters constructors, which read it through the getters; toVariable returns this
 * same instance.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryParametersVar;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryRefRule;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class MutableQueryParameters implements IQueryParametersVar
{
    /**
     * Null until getRootObjects is first called; equals, hashCode and toString test the field for
     * null instead of calling the getter, so they never create it.
     */
    private List<EObject> rootObjects;
    private Set<EClass> eClassTypes;
    private boolean onlyThisType;

    private EAttribute orderBy;
    private IQueryResultComparator alternativeOrderBy;
    private static final OrderDirection defaultOrderDirection = OrderDirection.ASCENDING;
    /**
     * Starts at ASCENDING, and setOrderBy puts the default in place of null, so this field is
     * never null here; toString relies on that when it calls name().
     */
    private OrderDirection orderDirection = defaultOrderDirection;

    /**
     * Copied by QueryParameters and part of equals and hashCode here, but toString does not print
     * it.
     */
    private boolean queryLoadedObjects;
    private List<IQueryRule> rules;

    @Override
    public List<EObject> getRootObjects()
    {
        if (rootObjects == null)
        {
            // The caller gets the live field, so anything added to the returned list becomes part
            // of these parameters.
            rootObjects = new ArrayList<EObject>();
        }
        return rootObjects;
    }

    @Override
    public boolean isOnlyThisType()
    {
        return onlyThisType;
    }

    @Override
    public void setOnlyThisType(boolean onlyThisType)
    {
        this.onlyThisType = onlyThisType;
    }

    @Override
    public Set<EClass> getEClassTypes()
    {
        if (eClassTypes == null)
        {
            eClassTypes = new HashSet<EClass>();
        }
        return eClassTypes;
    }

    @Override
    public EAttribute getOrderBy()
    {
        return orderBy;
    }

    @Override
    public IQueryResultComparator getAlternativeOrderBy()
    {
        return alternativeOrderBy;
    }

    @Override
    public void setOrderBy(EAttribute attr, OrderDirection orderDirection)
    {
        orderBy = attr;
        // A missing attribute also resets the direction: setOrderBy(null, DESCENDING) leaves
        // orderBy null with direction ASCENDING, and setOrderBy(attr, null) also gives ASCENDING.
        if (orderBy == null || orderDirection == null)
        {
            this.orderDirection = defaultOrderDirection;
        }
        else
        {
            this.orderDirection = orderDirection;
        }
    }
    @Override
    public void setOrderBy(EAttribute attr)
    {
        setOrderBy(attr, defaultOrderDirection);
    }

    @Override
    public void setAlternativeOrderBy(IQueryResultComparator alternativeOrderBy)
    {
        this.alternativeOrderBy = alternativeOrderBy;
    }

    @Override
    public OrderDirection getOrderDirection()
    {
        return orderDirection;
    }

    @Override
    public boolean isQueryLoadedObjects()
    {
        return queryLoadedObjects;
    }

    @Override
    public void setQueryLoadedObjects(boolean queryLoadedObjects)
    {
        this.queryLoadedObjects = queryLoadedObjects;
    }

    @Override
    public List<IQueryRule> getRules()
    {
        if (rules == null)
        {
            rules = new ArrayList<IQueryRule>();
        }
        return rules;
    }

    @Override
    public IQueryParameters toFinal()
    {
        // The QueryParameters constructor reads root objects, rules and class types through the
        // getters, so after this call those three fields are at least empty collections rather
        // than null.
        return new QueryParameters(this);
    }

    @Override
    public IQueryParametersVar toVariable()
    {
        // Returns the same object, so changes made through the result change this instance.
        return this;
    }

    @Override
    public IQueryPreparedParameters toPrepared()
    {
        return new PreparedQueryParameters(this);
    }

    /**
     * <p>Returns a hash code value for this parameters set.</p>
     *
     * @return a hash code value for this parameters set.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Covers class types, rules, both flags and root objects, and leaves out orderBy,
        // alternativeOrderBy and orderDirection; 1231 and 1237 are the values Boolean.hashCode
        // gives for true and false.
        result = prime * result + ((eClassTypes == null) ? 0 : eClassTypes.hashCode());
        result = prime * result + ((rules == null) ? 0 : rules.hashCode());
        result = prime * result + (onlyThisType ? 1231 : 1237);
        result = prime * result + (queryLoadedObjects ? 1231 : 1237);
        result = prime * result + ((rootObjects == null) ? 0 : rootObjects.hashCode());
        return result;
    }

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
        MutableQueryParameters other = (MutableQueryParameters) obj;
        // A null collection and an empty one count as different here, so calling a getter on only
        // one of two otherwise matching instances makes them unequal.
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
        if (queryLoadedObjects != other.queryLoadedObjects)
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

    @Override
    public String toString()
    {
        // Writes one "key=value:" entry per setting with indexed keys; for example, two root
        // objects give elementScope0=...:elementScope1=...: before the type entries.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        if (rootObjects != null)
        {
            for (EObject elem : rootObjects)
            {
                appendEntry("elementScope" + i, EcoreUtil.getIdentification(elem), sb);
                ++i;
            }
        }
        // Each group of entries restarts its index at zero.
        i = 0;
        if (eClassTypes != null)
        {
            for (EClass eClass : eClassTypes)
            {
                appendEntry("type" + i, EcoreUtil.getURI(eClass), sb);
                ++i;
            }
        }
        appendEntry("onlyThisType", onlyThisType, sb);
        appendEntry("orderBy", orderBy == null ? "(null)" : orderBy.getName(), sb);
        appendEntry("orderDirection", orderDirection.name(), sb);
        i = 0;
        if (rules != null)
        {
            for (IQueryRule rule : rules)
            {
                // Every rule is cast to IQueryRefRule to read its reference chain; out rules also
                // get their check type before the chain and their filter validity and filters
                // after it.
                appendEntry("referenceChainDirectionOut" + i, rule instanceof IQueryOutRefRule, sb);
                if (rule instanceof IQueryOutRefRule)
                {
                    appendEntry("referenceCheck" + i, ((IQueryOutRefRule) rule).getEReferenceChainCheckType(), sb);
                }
                int j = 0;
                for (EReference reference : ((IQueryRefRule) rule).getRefChain())
                {
                    appendEntry("refChain" + i + "|" + j, EcoreUtil.getURI(reference), sb);
                    ++j;
                }
                if (rule instanceof IQueryOutRefRule)
                {
                    appendEntry("allEAttributeFilterRulesMustBeValid" + i, ((IQueryOutRefRule) rule).getFilterValidityType(), sb);
                    j = 0;
                    for (IQueryFilter filter : ((IQueryOutRefRule) rule).getFilters())
                    {
                        // Filter keys carry two indices, the rule's and then the filter's, so the
                        // first filter of the second rule is filterRule_eAttribute1|0;
                        // serializedFilter is called with null.
                        appendEntry("filterRule_eAttribute" + i + "|" + j, EcoreUtil.getURI(filter.getEAttribute()), sb);
                        appendEntry("filterRule_serializedRule" + i + "|" + j,
                                        filter.serializedFilter(null), sb);
                        ++j;
                    }
                }
                ++i;
            }
        }
        return sb.toString();
    }

    private static void appendEntry(String s1, Object o, StringBuilder sb)
    {
        // StringBuilder.append(Object) goes through String.valueOf, so a null value prints as
        // null, and every entry, the last included, ends with a colon.
        sb.append(s1).append("=").append(o).append(":");
    }
}
