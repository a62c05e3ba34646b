package com.quadalin.ci.persistence.local.spi.query;

import com.quadalin.ci.persistence.local.internal.filter.RuleMatcher;
import com.quadalin.ci.persistence.local.internal.filter.ScopeChecker;
import com.quadalin.ci.persistence.local.query.IQueryFilter;
import com.quadalin.ci.persistence.local.query.IQueryInRefRule;
import com.quadalin.ci.persistence.local.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.local.query.IQueryParameters;
import com.quadalin.ci.persistence.local.query.IQueryResultValidator;
import com.quadalin.ci.persistence.local.query.IQueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Query conditions configuration for CI queries.
 */
public class CIQueryCondition
{

    private final Set<EClass> types;

    private final boolean onlyThisType;

    /**
     * contains in filter rules to test if roots are accepted
     */
    private List<IQueryInRefRule> inFilterRules;

    /**
     * Query out filter rules / if any are to accept element.
     */
    private List<IQueryRule> outFilterRules;

    private final List<EObject> elementScopes;

    private final boolean checkAlternative;

    private final boolean checkTypes;

    private final boolean checkScopes;

    private final ScopeChecker scopeFinder;

    /**
     * Looks up the reference on every call. It serves small inputs, where caching does not pay.
     */
    private static final CheckHasRef CHECK_HAS_REF_WITHOUT_CACHE = new CheckHasRef()
    {
        @Override
        public boolean check( final EClass ec, final EReference reference )
        {
            return ec.getEAllReferences().contains( reference );
        }
    };

    /**
     * One shared instance keeps a map per thread, so queries on different threads never share
     * answers. setCache must run on the current thread before check or clear, since both read that
     * thread's map. Keys are EClass only, so cached answers hold for one reference at a time.
     */
    private static final CheckHasRef CHECK_HAS_REF_WITH_CACHE = new CheckHasRef()
    {
        private final ThreadLocal<Map<EClass, Boolean>> cache = new ThreadLocal<Map<EClass, Boolean>>();

        @Override
        public boolean check( final EClass ec, final EReference reference )
        {
            final Map<EClass, Boolean> map = this.cache.get();
            Boolean b = map.get( ec );
            if( b == null )
            {
                b = Boolean.valueOf( ec.getEAllReferences().contains( reference ) );
                map.put( ec, b );
            }
            return b.booleanValue();
        }

        @Override
        public void clear()
        {
            this.cache.get().clear();
        }

        @Override
        public void setCache( final Map<EClass, Boolean> map )
        {
            this.cache.set( map );
        }

        @Override
        public void dispose()
        {
            this.cache.remove();
        }
    };

    /**
     * Create condition using only rules.
     * 
     * @param rules
     */
    public CIQueryCondition( final List<IQueryRule> rules )
    {
        // Only rule filters apply. Type and scope checks are off, so the null types and scopes are
        // never read.
        presetQueryFilterRules( rules );
        checkAlternative = false;
        elementScopes = null;
        onlyThisType = false;
        types = null;
        checkTypes = false;
        checkScopes = false;
        scopeFinder = null;
    }

    public CIQueryCondition( final IQueryParameters params )
    {
        this( params, false );
    }

    public CIQueryCondition( final IQueryParameters params, final boolean considerAlternativeRule )
    {
        types = params.getEClassTypes();
        onlyThisType = params.isOnlyThisType();
        elementScopes = params.getRootObjects();
        checkAlternative = considerAlternativeRule;

        presetQueryFilterRules( params.getRules() );

        // Null or empty types or scopes switch that check off, and every element then passes it.
        checkTypes = types != null && !types.isEmpty();
        checkScopes = elementScopes != null && !elementScopes.isEmpty();
        // QueryScopeFinder is used when the params supply no scope finder.
        scopeFinder = params.getScopeFinder() == null ? new QueryScopeFinder() : params.getScopeFinder();
    }

    /**
     * <pre>
     * Registers non null rules.
     * If searching rule is IN type, it is put to in filter rule list. Otherwise
     * it goes to out filter rule list
     * <pre>
     */
    private void presetQueryFilterRules( final List<IQueryRule> rules )
    {
        // Rules keep their given order within each list. A list stays null until a rule of its
        // kind arrives, so the getters may return null. Entries must be non-null, and every rule
        // not of type OUT must implement IQueryInRefRule or the cast fails.
        if( rules != null )
        {
            for( final IQueryRule rule : rules )
            {
                if( rule.getRuleType() == IQueryRule.RuleType.OUT )
                {
                    if( outFilterRules == null )
                    {
                        outFilterRules = new ArrayList<IQueryRule>();
                    }
                    outFilterRules.add( rule );
                }
                else
                {
                    if( inFilterRules == null )
                    {
                        inFilterRules = new ArrayList<IQueryInRefRule>();
                    }
                    inFilterRules.add( (IQueryInRefRule)rule );
                }
            }
        }
    }

    /**
     * Check if is satisfied.
     * 
     * @param element
     * @param metaProperties
     * @return true if satisfied
     */
    public boolean checkIsSatisfied( final EObject element, final String[] metaProperties )
    {
        return checkIsSatisfied( element, true, metaProperties );
    }

    /**
     * Check if is satisfied using type, scope and optionally filters.
     * 
     * @param element
     * @param checkFilters
     * @param metaProperties
     * @return true if satisfied
     */
    public boolean checkIsSatisfied( final EObject element, final boolean checkFilters, final String[] metaProperties )
    {
        // Type is checked first, so scope and filters run only for elements of a matching type.
        if( checkIsOfType( element ) && checkIsSatisfiedWithoutTypeCheck( element, checkFilters, metaProperties ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Check if is satisfied.
     * <p>
     * Scope and optionally rule filters are used in condition.
     * </p>
     * 
     * @param element
     * @return true if satisfied
     */
    public boolean checkIsSatisfiedWithoutTypeCheck( final EObject element, final boolean checkFilters,
            final String[] metaProperties )
    {
        if( checkIsUnderElementScope( element ) )
        {
            if( checkFilters && !passesFilters( element, metaProperties ) )
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Check if element is valid type if such are defined.
     * 
     * @param element
     * @return true if is of type
     */
    private boolean checkIsOfType( final EObject element )
    {
        if( checkTypes )
        {
            boolean matchedType = false;
            for( final EClass eClass : types )
            {
                // An exact class always matches. A supertype counts only when onlyThisType is
                // false.
                if( (element.eClass() == eClass) || (!onlyThisType && element.eClass().getEAllSuperTypes().contains( eClass )) )
                {
                    matchedType = true;
                    break;
                }
            }
            return matchedType;
        }
        else
        {
            return true;
        }
    }

    /**
     * Check if is under scope if such are defined.
     * 
     * @param element
     * @return true if is under scope
     */
    private boolean checkIsUnderElementScope( final EObject element )
    {
        if( checkScopes )
        {
            return scopeFinder.isElementUnderScope( element, elementScopes );
        }
        else
        {
            return true;
        }
    }

    /**
     * Pass only if satisfies filter rules such as referencing chains and rules.
     * 
     * @param element to be checked for attr/ref value filter
     * @return <code>true</code> if either no rule is defined or element or any of it's member elements which is sitting in ref chain
     *         passes filter rules / <code>false</code> if all rules are not satisfied <br>
     *         (e.g. no element in ref chain matches regarding any rule)
     */
    public boolean passesFilters( final EObject element, final String[] metaProperties )
    {
        List<EObject> inMemberChain = null;
        if( inFilterRules != null && !inFilterRules.isEmpty() )
        {
            // With in rules, the element is replaced by what its reference chain reaches. If
            // nothing is reached, the element is rejected.
            inMemberChain = fetchObjectsByRefChainIn( element );
            if( inMemberChain.isEmpty() )
            {
                return false;
            }
        }

        if( outFilterRules != null && !outFilterRules.isEmpty() )
        {
            // Without in rules, out rules test the element itself. Otherwise they test the reached
            // elements, and one survivor is enough to pass.
            if( inMemberChain == null )
            {
                inMemberChain = new ArrayList<EObject>();
                inMemberChain.add( element );
            }

            fetchObjectsByRefChainOut( inMemberChain, metaProperties );

            return !inMemberChain.isEmpty();
        }

        return true;
    }

    /**
     * Check query out rules. This method modifies passed input list and removes all elements which finally will be not applicable.
     * 
     * @param memberChain chain of members / will be emptied if there are no matching results
     * @param metaProperties
     */
    public void checkReferenceChainOut( final List<EObject> memberChain, final String[] metaProperties )
    {
        if( outFilterRules != null && !outFilterRules.isEmpty() )
        {
            // result is in memberChain
            fetchObjectsByRefChainOut( memberChain, metaProperties );
        }
    }

    /**
     * Fetch out objects by reference chain.
     * 
     * @param memberChain as input holds a list of source elements to be checked on out references / on exit contains only these elements which meet out rules /
     *        will be emptied if there are no matching results
     * @param metaProperties
     */
    private void fetchObjectsByRefChainOut( final List<EObject> memberChain, final String[] metaProperties )
    {
        // The list is both input and output, so the method works on a copy. Survivors are re-added
        // in their original order.
        final List<EObject> temp = new ArrayList<EObject>( memberChain );
        memberChain.clear();

        // used for many types of refs. is cleared inside one rule
        final List<EObject> tempRefMembers = new ArrayList<EObject>();

        // only true for the first element
        boolean bypassNonAlternativeRule = true;

        final int size = temp.size();
        for( int i = 0; i < size; i++ )
        {
            final EObject element = temp.get( i );
            boolean rulesValid = true;
            tempRefMembers.clear();

            // Every out rule must match. The first failing rule stops the check for that element.
            for( final IQueryRule queryRule : outFilterRules )
            {
                if( !((RuleMatcher)queryRule).matchRule( element, tempRefMembers, this, metaProperties, bypassNonAlternativeRule ) )
                {
                    rulesValid = false;
                    break;
                }
            }
            // Only the first element of the list gets true here; every later one gets false.
            bypassNonAlternativeRule = false;

            if( rulesValid )
            {
                memberChain.add( element );
            }
        }
    }

    /**
     * Check if any element of the list matches the attribute filters and value types of the out rule.
     * 
     * @param updatableList list iterated to find matches
     * @param element not used
     * @param rule
     * @return <code>true</code> on first matching element or if the list is empty,
     *         <code>false</code> otherwise
     */
    public boolean checkFilterRuleOut( final List<EObject> updatableList, final EObject element,
            final IQueryOutRefRule rule, final String[] metaProperties )
    {
        boolean passedRule = true;
        for( final EObject member : updatableList )
        {
            passedRule = passesAttrFilterRules( member, rule, metaProperties );

            if( passedRule )
            {
                passedRule = passesValueTypes( member, rule );
            }

            if( passedRule )
            {
                return true;
            }
        }

        return passedRule;
    }

    /**
     * Same as {@link #checkFilterRuleOut(List, EObject, IQueryOutRefRule, String[])}
     * except that value types are not checked.
     * 
     * @param updatableList list iterated to find matches
     * @param rule rule to be used for checking
     * @param metaProperties properties used by the query
     * @return true on first matching element in the <code>updatableList</code>
     */
    public boolean checkFilterRuleOutWithoutValueTypes( final List<EObject> updatableList,
            final EObject element, final IQueryOutRefRule rule, final String[] metaProperties )
    {
        boolean passedRule = true;
        for( final EObject member : updatableList )
        {
            passedRule = passesAttrFilterRules( member, rule, metaProperties );

            if( passedRule )
            {
                return true;
            }
        }

        // As in checkFilterRuleOut, an empty list returns true.
        return passedRule;
    }

    /**
     * Replaces the content of the input with the elements reached by following the reference chain of the rule.
     * 
     * @param input
     */
    public void checkReferenceChain( final List<EObject> input, final EObject element, final IQueryOutRefRule rule )
    {
        // The element is ignored; only the rule's chain is followed.
        checkReferenceChain( input, rule.getRefChain() );
    }

    /**
     * Checks if the type of the element matches one of the value types defined in rule.
     * 
     * @param element element whose type is checked
     * @param rule rule providing value types and check type
     * @return true if no value types are defined or one of them matches
     */
    private boolean passesValueTypes( final EObject element, final IQueryOutRefRule rule )
    {
        final Set<EClass> valueTypes = rule.getValueTypes();
        boolean passedRule = true;

        if( valueTypes != null && !valueTypes.isEmpty() )
        {
            final IQueryOutRefRule.ValueTypeCheckType typeCheckType = rule.getValueTypeCheckType();
            // Once value types are given, the element must match one of them, and the check type
            // must be non-null for the switch.
            passedRule = false;

            final EClass elt = element.eClass();

            for( final EClass vt : valueTypes )
            {
                switch( typeCheckType )
                {
                case CHECK_DERIVED:

                    // isSuperTypeOf also holds for the same class, so a derived check accepts the
                    // exact class too.
                    passedRule = vt.isSuperTypeOf( elt );
                    break;

                case CHECK_EXACT:

                    passedRule = vt == elt;
                    break;
                // An unknown check type matches nothing and leaves the rule failed.
                default:
                    break;
                }

                if( passedRule )
                {
                    break;
                }
            }
        }

        return passedRule;
    }

    /**
     * Fetch members in reference chain.
     * 
     * @param element searched within ref chain
     * @return elements pointed by references in 'ref chain' of the first rule with a non-empty result if in rules
     *         are defined. <br>
     *         Otherwise returns only element in list.
     */
    public List<EObject> fetchObjectsByRefChainIn( final EObject element )
    {
        final List<EObject> members = new ArrayList<EObject>();

        if( inFilterRules != null )
        {
            for( final IQueryInRefRule rule : inFilterRules )
            {
                final List<EReference> refChain = rule.getRefChain();

                // Rules with a null or empty chain are skipped. The first rule whose chain reaches
                // anything wins, and later rules are not tried. If none reaches anything, the
                // returned list is empty and passesFilters rejects the element.
                if( refChain != null && !refChain.isEmpty() )
                {
                    members.clear();

                    members.add( element );
                    checkReferenceChain( members, refChain );

                    if( !members.isEmpty() )
                    {
                        return members;
                    }
                }
            }
        }
        else
        {
            // Without in rules, the element itself is the only member.
            members.add( element );
        }
        return members;
    }

    /**
     * <pre>
     * Follows each reference of the reference chain and replaces
     * the content of the input with the referenced elements.
     * 
     * @param input as input contains source elements, as output contains elements reached by the chain
     * @param refChain
     * <pre>
     */
    private void checkReferenceChain( final List<EObject> input, final List<EReference> refChain )
    {
        final int size = refChain.size();
        if( size > 0 )
        {
            // used for many types of refs. is cleared inside one ref chain rule.
            final List<EObject> temp = new ArrayList<EObject>();
            // The per-class cache pays only for larger inputs. For example, 10 inputs of 2 classes
            // need 2 reference lookups per step instead of 10.
            if( input.size() > 3 )
            {
                CHECK_HAS_REF_WITH_CACHE.setCache( new HashMap<EClass, Boolean>() );
                checkReferenceChainPrivate( input, refChain, size, temp, CHECK_HAS_REF_WITH_CACHE );
                // Removes this thread's map once the chain is done.
                CHECK_HAS_REF_WITH_CACHE.dispose();
            }
            else
            {
                checkReferenceChainPrivate( input, refChain, size, temp, CHECK_HAS_REF_WITHOUT_CACHE );
            }
        }
    }

    private void checkReferenceChainPrivate( final List<EObject> input, final List<EReference> refChain,
            final int size, final List<EObject> temp, final CheckHasRef checkHasRef )
    {
        // Each step replaces the input with the values found. Elements whose class lacks the
        // reference drop out. Duplicates are kept: two sources that both reference X give X twice.
        // An empty step result leaves an empty list.
        for( int i = 0; i < size; i++ )
        {
            final EReference ref = refChain.get( i );

            temp.clear();
            // Cached answers belong to the previous reference, so the cache is reset at every
            // step.
            checkHasRef.clear();

            final int inputSize = input.size();
            for( int j = 0; j < inputSize; j++ )
            {
                final EObject element = input.get( j );

                if( checkHasRef.check( element.eClass(), ref ) )
                {
                    checkRefIsSet( temp, ref, element );
                }
            }

            input.clear();
            input.addAll( temp );
        }
    }

    /**
     * Check if object has specified reference and add either list items or object to own collection.
     * 
     * @param target into which objects are to be collected
     * @param ref reference whereabouts are searched
     * @param object object on which search based
     */
    private void checkRefIsSet( final List<EObject> target, final EReference ref, final EObject object )
    {
        // Unset features add nothing. Many-valued values are appended in order, and a null single
        // value is skipped.
        if( object.eIsSet( ref ) )
        {
            final Object value = object.eGet( ref );

            if( value instanceof List< ? > )
            {
                @SuppressWarnings( "unchecked" )
                final List<EObject> value1 = (List<EObject>)value;
                int size = value1.size();
                for( int i = 0; i < size; ++i )
                {
                    target.add( value1.get( i ) );
                }
            }
            else if( value != null )
            {
                target.add( (EObject)value );
            }
        }
    }

    /**
     * Check one rule for attached element.
     * 
     * @param element
     * @param rule
     * @return true if element does meet rule criteria. Attr values are checked if IQueryResultValidator is not
     *         provided. This method does not check types or refs.
     */
    public boolean passesAttrFilterRules( final EObject element, final IQueryOutRefRule rule, final String[] metaProperties )
    {
        // When alternative checking is on and the rule has a validator, the validator alone
        // decides and filters are ignored.
        if( checkAlternative )
        {
            final IQueryResultValidator validator = rule.getAlternativeResultValidator();

            if( validator != null )
            {
                return validator.isValid( element );
            }
        }

        final Set<IQueryFilter> filters = rule.getFilters();
        boolean passedRule = true;
        // With no filters the rule passes. AT_LEAST_ONE stops at the first pass and ALL at the
        // first failure. With any other validity type, the last filter's result decides.
        if( filters != null && !filters.isEmpty() )
        {
            passedRule = false;
            for( final IQueryFilter filter : filters )
            {

                passedRule = isValueValid( filter,
                        QueryHelper.findEAttributeValue( element, filter.getEAttribute(), null, false ),
                        metaProperties );

                // satisfies at least one condition
                if( passedRule && rule.getFilterValidityType() == IQueryOutRefRule.FilterValidityType.AT_LEAST_ONE )
                {
                    break;
                }

                if( !passedRule && rule.getFilterValidityType() == IQueryOutRefRule.FilterValidityType.ALL )
                {
                    break;
                }
            }
        }
        return passedRule;
    }

    private boolean isValueValid( final IQueryFilter filter, final Object value, final String[] metaProperties )
    {
        boolean isValid = false;
        // A null value never matches. For a list, one matching entry is enough. Entries must be
        // non-null, because toString is called on each.
        if( value != null )
        {
            if( value instanceof List< ? > )
            {
                @SuppressWarnings( "unchecked" )
                final List<Object> valueList = (List<Object>)value;

                for( final Object object : valueList )
                {
                    isValid = filter.matches( object.toString(), metaProperties );

                    if( isValid )
                    {
                        break;
                    }
                }

            }
            else
            {
                isValid = filter.matches( value.toString(), metaProperties );
            }
        }
        return isValid;
    }

    public List<IQueryInRefRule> getInFilterRules()
    {
        return inFilterRules;
    }

    public List<IQueryRule> getOutFilterRules()
    {
        return outFilterRules;
    }

    /**
     * setCache, clear and dispose default to no-ops, so the uncached variant only implements
     * check.
     */
    private static abstract class CheckHasRef
    {
        public void setCache( final Map<EClass, Boolean> map )
        {

        }

        public abstract boolean check( final EClass ec, final EReference reference );

        public void clear()
        {
        }

        public void dispose()
        {
        }
    }

}
