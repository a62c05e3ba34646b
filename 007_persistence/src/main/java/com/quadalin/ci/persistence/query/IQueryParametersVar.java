package com.quadalin.ci.persistence.query;

import com.quadalin.ci.persistence.filter.InRefRule;
import com.quadalin.ci.persistence.filter.MutableQueryParameters;
import com.quadalin.ci.persistence.filter.ValidatedOutRefRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/** Mutable interface for query parameters. */
public interface IQueryParametersVar extends IQueryParameters
{
	/**
	 * Builds mutable parameters. The copy method rebuilds every rule with new chain and value type
	 * collections, so edits to the copy's rules leave the source untouched.
	 */
	static class Factory
	{
		public static IQueryParametersVar createParametersVar()
		{
			return new MutableQueryParameters();
		}

		/**
		 * @return Newly created QueryParameters instance with rules and behavior from <i>query</i>.
		 */
		public static IQueryParametersVar createParametersVar(IQueryParameters query)
		{
			IQueryParametersVar newQueryParam = new MutableQueryParameters();
			// A null source gives empty parameters instead of failing.
			if(query == null)
				return newQueryParam;
			// Type set and rules are null-checked, but root objects below are not.
			if(query.getEClassTypes() != null)
				newQueryParam.getEClassTypes().addAll(query.getEClassTypes());
			if(query.getRules() != null)
				for(IQueryRule rule : query.getRules())
				{
					IQueryRule newRule;
					// Any rule not of type OUT is cast to IQueryInRefRule, so every IN rule must
					// implement that interface.
					if(rule.getRuleType() == IQueryRule.RuleType.OUT)
						newRule = duplicateQueryRuleOut(rule);
					else
						newRule = new InRefRule(new ArrayList<EReference>(((IQueryInRefRule)rule).getRefChain()));
					newQueryParam.getRules().add(newRule);
				}
			newQueryParam.setOnlyThisType(query.isOnlyThisType());
			// The root objects themselves are shared; only the list holding them is new.
			newQueryParam.getRootObjects().addAll(query.getRootObjects());
			// Order-by and direction are set in one call so the copy keeps both.
			newQueryParam.setOrderBy(query.getOrderBy(), query.getOrderDirection());
			newQueryParam.setAlternativeOrderBy(query.getAlternativeOrderBy());
			newQueryParam.setQueryLoadedObjects(query.isQueryLoadedObjects());

			return newQueryParam;
		}

		private static IQueryRule duplicateQueryRuleOut(IQueryRule rule)
		{
			if(rule instanceof IQueryOutRefRule)
				return duplicateQueryRuleOut((IQueryOutRefRule)rule);
			// An OUT rule that is not an IQueryOutRefRule must be an IQueryOutRefUnionRule, or
			// this cast fails.
			return duplicateQueryRuleOut((IQueryOutRefUnionRule)rule);
		}

		/** @return OutRefRule rule with the same definition as <code>rule</code> */
		private static IQueryOutRefRule duplicateQueryRuleOut(IQueryOutRefRule rule)
		{
			// The chain and value types go into new collections; the result validator is passed on
			// as the same instance.
			Set<IQueryFilter> newFilters = duplicateQueryFilters(rule);
			return new ValidatedOutRefRule(rule.getEReferenceChainCheckType(), new ArrayList<EReference>(rule.getRefChain()), newFilters,
					rule.getFilterValidityType(), rule.getAlternativeResultValidator(), rule.getValueTypeCheckType(), new HashSet<EClass>(rule.getValueTypes()));
		}

		/** @return OutRefUnionRule with the same definition as <code>unionFilter</code> */
		private static IQueryOutRefUnionRule duplicateQueryRuleOut(IQueryOutRefUnionRule unionFilter)
		{
			// Each member rule is copied one by one, so the new union shares no rule objects with
			// the old one.
			IQueryOutRefUnionRule newUnionFilter = QueryFilterRuleFactory.createOutRefUnionRule();
			for(IQueryOutRefRule rule : unionFilter.getRules())
				newUnionFilter.getRules().add(duplicateQueryRuleOut(rule));
			return newUnionFilter;
		}

		/** @return New set holding the same filter instances as <code>rule</code> */
		private static Set<IQueryFilter> duplicateQueryFilters(IQueryOutRefRule rule)
		{
			// Only the set is new; the filter instances are shared, so any state on a filter, such
			// as a prepared position, is the same in both rules.
			Set<IQueryFilter> newFilters = new HashSet<IQueryFilter>();
			for(IQueryFilter filter : rule.getFilters())
			{
				newFilters.add(filter);
			}
			return newFilters;
		}

		/**
		 * Holds only static methods, so it is never instantiated.
		 */
		private Factory()
		{
			// empty constructor
		}
	}

	public void setOnlyThisType(boolean onlyThisType);

	/**
	 * Sets the feature that will be fetched on the objects.
	 * 
	 * @param orderBy
	 *            an {@link EAttribute} to compare results, or <b>null</b> if no sorting is required.
	 * @see #setOrderBy(EAttribute, OrderDirection)
	 */
	public void setOrderBy(EAttribute orderBy);

	/**
	 * Sets the feature that will be fetched on the objects with the given sort order direction.
	 * 
	 * @param orderBy
	 *            an {@link EAttribute} to compare results, or <b>null</b> if no sorting is required.
	 * @param orderDirection
	 *            the sort order direction.
	 */
	public void setOrderBy(EAttribute orderBy, OrderDirection orderDirection);

	/** Sets the strategy for ordering objects */
	public void setAlternativeOrderBy(IQueryResultComparator alternativeOrderBy);

	/**
	 * Defines whether the {@link EObject}'s are fetched along with {@link EAttribute}s in default query functionality
	 * 
	 * @param queryLoadedObjects
	 *            <code>true</code> - the {@link EObject}'s along with {@link EAttribute}'s will be fetched.
	 */
	public void setQueryLoadedObjects(boolean queryLoadedObjects);
}
