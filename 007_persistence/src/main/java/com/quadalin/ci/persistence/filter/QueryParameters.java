/*
 * Makes an immutable copy of a set of query parameters along with a lighter snapshot of it. The
 * constructor copies the source collections into unmodifiable ones and passes each out rule
 * through splitOutRule, which yields one rule that keeps the result validator and one that keeps
 * only its cache key. The rules that keep the validator become this object's rules. The key-only
 * rules, together with the other settings and the precomputed hash, form the SimpleQueryParameters
 * that getParameters returns. toString flattens union rules into a single numbered list.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryInRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryParametersVar;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryRefRule;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.query.IQueryRule;
import com.quadalin.ci.persistence.query.QueryFilterRuleFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class QueryParameters implements IQueryParameters, ParametersProvider
{
    /**
     * Immutable counterpart of these parameters, built from the condition parts of the rules.
     */
    private final SimpleQueryParameters snapshot;

    private final List<EObject> rootObjects;
    private final boolean onlyThisType;
    private final List<IQueryRule> rules;
    private final Set<EClass> eClassTypes;
    private final EAttribute orderBy;
    private final IQueryResultComparator alternativeOrderBy;
    private final OrderDirection orderDirection;
    private final boolean queryLoadedObjects;
    /**
     * Set once in the constructor after every other field has been assigned; hashCode returns it
     * without computing it again.
     */
    private final Integer cachedHash;

    public QueryParameters(IQueryParameters parameters)
    {
        List<IQueryRule> rs = null;
        // A null source gives null collections and false flags, and orderDirection is null as
        // well; the snapshot still receives an empty rule list rather than null.
        if (parameters == null)
        {
            rootObjects = null;
            onlyThisType = false;
            eClassTypes = null;
            orderBy = null;
            alternativeOrderBy = null;
            orderDirection = null;
            rules = null;
            queryLoadedObjects = false;
        }
        else
        {
            List<EObject> elemScope = parameters.getRootObjects();
            if (elemScope == null)
            {
                rootObjects = null;
            }
            else
            {
                // The elements are copied into a new array before wrapping, so later changes to
                // the source list do not show here.
                rootObjects = Collections.unmodifiableList(Arrays.asList(elemScope.toArray(new EObject[elemScope.size()])));
            }
            onlyThisType = parameters.isOnlyThisType();
            List<IQueryRule> rulesPar = parameters.getRules();
            // Created before the null check, so when the source has a null rule list, the snapshot
            // still gets an empty list while this.rules stays null.
            rs = new ArrayList<IQueryRule>();

            if (rulesPar != null)
            {
                List<IQueryRule> rules = new ArrayList<IQueryRule>();
                for (IQueryRule rule : rulesPar)
                {
                    IQueryRule sideCondition;
                    // Each out rule is split: element 0, which keeps the validator, goes into this
                    // object's rules, and element 1, which keeps only the cache key, goes into the
                    // snapshot's. Any other rule is cast to IQueryInRefRule, and a single
                    // InRefRule instance is shared by both lists.
                    if (rule.getRuleType() == IQueryRule.RuleType.OUT)
                    {
                        IQueryRule[] split = splitOutRule(rule);
                        sideCondition = split[0];

                        rs.add(split[1]);
                    }
                    else
                    {
                        sideCondition = new InRefRule(Collections.unmodifiableList(((IQueryInRefRule) rule).getRefChain()));
                        rs.add(sideCondition);
                    }
                    rules.add(sideCondition);
                }
                this.rules = Collections.unmodifiableList(rules);
            }
            else
            {
                this.rules = null;
            }
            Set<EClass> eClassTypes = parameters.getEClassTypes();
            if (eClassTypes == null)
            {
                this.eClassTypes = null;
            }
            else
            {
                // Copied into a new HashSet, so later changes to the source set do not show here.
                this.eClassTypes = Collections.unmodifiableSet(new HashSet<EClass>(eClassTypes));
            }
            orderBy = parameters.getOrderBy();
            alternativeOrderBy = parameters.getAlternativeOrderBy();
            orderDirection = parameters.getOrderDirection();

            queryLoadedObjects = parameters.isQueryLoadedObjects();
        }
        // Has to come after every field assignment because computeHash reads the fields; the same
        // value is passed to the snapshot.
        cachedHash = computeHash();
        snapshot = new SimpleQueryParameters(rootObjects, onlyThisType,
                        rs == null ? Collections.<IQueryRule> emptyList() : Collections.unmodifiableList(rs), eClassTypes, orderBy, orderDirection,
                        queryLoadedObjects, cachedHash);
    }

    @Override
    public IQueryParameters getParameters()
    {
        // The snapshot was built in the constructor, and its out rules hold validator cache keys
        // where this object's rules hold the validators themselves.
        return snapshot;
    }

    /**
     * Splits an out rule into a rule holding the result validator itself and a rule holding only the validator's cache key.
     */
    private IQueryRule[] splitOutRule(IQueryRule rule)
    {
        IQueryRule sideCondition, condition;
        // A union is split member by member through recursion, and two new unions are built from
        // the halves in member order, so each has as many members as the original.
        if (rule instanceof IQueryOutRefUnionRule)
        {
            IQueryOutRefUnionRule union = (IQueryOutRefUnionRule) rule;
            List<IQueryOutRefRule> sides = new ArrayList<IQueryOutRefRule>();
            List<IQueryOutRefRule> conds = new ArrayList<IQueryOutRefRule>();
            for (IQueryOutRefRule r : union.getRules())
            {
                IQueryRule[] pair = splitOutRule(r);
                sides.add((IQueryOutRefRule) pair[0]);
                conds.add((IQueryOutRefRule) pair[1]);
            }
            sideCondition = QueryFilterRuleFactory.createOutRefUnionRule(Collections.unmodifiableCollection(sides));
            condition = QueryFilterRuleFactory.createOutRefUnionRule(Collections.unmodifiableCollection(conds));
        }
        else
        {
            IQueryOutRefRule r = (IQueryOutRefRule) rule;
            IQueryResultValidator alternativeAttributeResultValidator = r.getAlternativeResultValidator();
            // With no alternative validator the salt is 0; otherwise it is the validator's
            // getCacheKey value, and that number is all the condition rule keeps of the validator.
            int alternativeResultValidatorCacheSalt = alternativeAttributeResultValidator == null ? 0 : alternativeAttributeResultValidator
                            .getCacheKey();

            // Both rules receive the same reference chain, filters, validity type and value types,
            // each wrapped unmodifiable; the only difference is the validator argument.
            sideCondition = new ValidatedOutRefRule(r.getEReferenceChainCheckType(), Collections.unmodifiableList(r.getRefChain()),
                            Collections.unmodifiableSet(r.getFilters()),
                            r.getFilterValidityType(), alternativeAttributeResultValidator, r.getValueTypeCheckType(),
                            Collections.unmodifiableSet(r.getValueTypes()));

            condition = new OutRefRule(r.getEReferenceChainCheckType(), Collections.unmodifiableList(r.getRefChain()),
                            Collections.unmodifiableSet(r.getFilters()), r.getFilterValidityType(), alternativeResultValidatorCacheSalt,
                            r.getValueTypeCheckType(), Collections.unmodifiableSet(r.getValueTypes()));
        }
        return new IQueryRule[] {sideCondition, condition};
    }

    @Override
    public boolean isQueryLoadedObjects()
    {
        return queryLoadedObjects;
    }

    @Override
    public List<EObject> getRootObjects()
    {
        return rootObjects;
    }

    @Override
    public boolean isOnlyThisType()
    {
        return onlyThisType;
    }

    @Override
    public Set<EClass> getEClassTypes()
    {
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
    public OrderDirection getOrderDirection()
    {
        return orderDirection;
    }

    @Override
    public List<IQueryRule> getRules()
    {
        return rules;
    }

    @Override
    public IQueryParameters toFinal()
    {
        return this;
    }

    @Override
    public IQueryParametersVar toVariable()
    {
        return IQueryParametersVar.Factory.createParametersVar(this);
    }

    @Override
    public IQueryPreparedParameters toPrepared()
    {
        // Each call builds a new PreparedQueryParameters from this object, which copies its
        // settings again and numbers its configurable filters.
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
        // Returns the value fixed in the constructor.
        return cachedHash;
    }

    private int computeHash()
    {
        final int prime = 31;
        int result = 1;
        // Covers class types, rules, onlyThisType and root objects; unlike the mutable form it
        // leaves out queryLoadedObjects, and it leaves out the ordering too, which matches equals.
        result = prime * result + ((eClassTypes == null) ? 0 : eClassTypes.hashCode());
        result = prime * result + ((rules == null) ? 0 : rules.hashCode());
        result = prime * result + (onlyThisType ? 1231 : 1237);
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
        QueryParameters other = (QueryParameters) obj;
        // The rules compared are the ones that keep the validator, so the result depends on how
        // those rule classes define equals.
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
        // Rules are numbered from 0 across the whole flattened list.
        if (rules != null)
        {
            appendRules(rules, sb, 0);
        }
        return sb.toString();
    }

    private int appendRules(Collection<? extends IQueryRule> rules, StringBuilder sb, int i)
    {
        // Returns the next free index so numbering continues after a union: [A, union(B, C), D]
        // prints as rules 0, 1, 2 and 3, with no entry for the union itself.
        for (IQueryRule rule : rules)
        {
            if (rule instanceof IQueryOutRefUnionRule)
            {
                i = appendRules(((IQueryOutRefUnionRule) rule).getRules(), sb, i);
                continue;
            }
            // The first entry records whether the rule is an out rule, and only OUT rules get a
            // reference check entry before their chain.
            appendEntry("referenceChainOut" + i, rule instanceof IQueryOutRefRule, sb);
            if (rule.getRuleType() == IQueryRule.RuleType.OUT)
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
                    // Keys carry the rule index and then the filter index, for example
                    // filterRule_eAttribute2|1 for the second filter of rule 2.
                    appendEntry("filterRule_eAttribute" + i + "|" + j, EcoreUtil.getURI(filter.getEAttribute()), sb);
                    appendEntry("filterRule_serializedRule" + i + "|" + j,
                                    filter.serializedFilter(null), sb);
                    ++j;
                }
            }
            ++i;
        }
        return i;
    }

    private static void appendEntry(String s1, Object o, StringBuilder sb)
    {
        // StringBuilder.append(Object) goes through String.valueOf, so a null value prints as
        // null, and each entry, the last included, ends with a colon.
        sb.append(s1).append("=").append(o).append(":");
    }
}
