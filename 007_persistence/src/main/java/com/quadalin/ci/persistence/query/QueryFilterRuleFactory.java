package com.quadalin.ci.persistence.query;

import com.quadalin.ci.persistence.filter.FixedConvertedFilter;
import com.quadalin.ci.persistence.filter.FixedEscapedFilter;
import com.quadalin.ci.persistence.filter.FixedRawFilter;
import com.quadalin.ci.persistence.filter.FixedWildcardFilter;
import com.quadalin.ci.persistence.filter.InRefRule;
import com.quadalin.ci.persistence.filter.OutRefUnionRule;
import com.quadalin.ci.persistence.filter.PreparedConvertedFilter;
import com.quadalin.ci.persistence.filter.PreparedEscapedFilter;
import com.quadalin.ci.persistence.filter.PreparedRawFilter;
import com.quadalin.ci.persistence.filter.PreparedWildcardFilter;
import com.quadalin.ci.persistence.filter.ValidatedOutRefRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/** Factory to create query filter rules */
public class QueryFilterRuleFactory
{
	/**
	 * Factory method to create a String match filter rule.
	 * 
	 * @param eAttribute
	 *            Property of an EObject that is matched by String attribute match filter rules.
	 * @param value
	 *            Simple string value that will be used for checking EObject's property during query execution.
	 * @param caseSensitive
	 *            <code>true</code> if string value comparisons should be case-sensitive.
	 * @param absoluteMatch
	 *            <code>true</code> if string value comparisons should be whole word matched.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryFilter createSimpleFilter(EAttribute eAttribute, String value, boolean caseSensitive, boolean absoluteMatch)
	{
		// Fixed filters hold their value from creation; the configurable counterparts below get it
		// later through IConfigurableQuery.addConfiguration.
		return new FixedWildcardFilter(eAttribute, value, caseSensitive, absoluteMatch);
	}

	/**
	 * Factory method to create a String match filter rule.
	 * 
	 * @param eAttribute
	 *            Property of an EObject that is matched by String attribute match filter rules.
	 * @param caseSensitive
	 *            <code>true</code> if string value comparisons should be case-sensitive.
	 * @param absoluteMatch
	 *            <code>true</code> if string value comparisons should be whole word matched.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryConfigurableFilter createConfigurableSimpleFilter(EAttribute eAttribute, boolean caseSensitive, boolean absoluteMatch)
	{
		// Holds no value yet: it must be prepared with an index and then given a value by the
		// configurable query.
		return new PreparedWildcardFilter(eAttribute, caseSensitive, absoluteMatch);
	}

	/**
	 * Factory method to create a filter rule that checks by attribute value match.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @param value
	 *            The string value to be searched for matches.
	 * @param caseSensitive
	 *            <code>true</code> if string comparisons between value of attribute and value should be case-sensitive.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryFilter createByValueFilter(EAttribute eAttribute, String value, boolean caseSensitive)
	{
		// Unlike the simple filter, there is no whole-word switch; only case sensitivity can be
		// set.
		return new FixedEscapedFilter(eAttribute, value, caseSensitive);
	}

	/**
	 * Factory method to create a filter rule that checks by attribute value match.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @param caseSensitive
	 *            <code>true</code> if string comparisons between value of attribute and value should be case-sensitive.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryConfigurableFilter createConfigurableByValueFilter(EAttribute eAttribute, boolean caseSensitive)
	{
		// Configurable form of the by-value filter, with the same single case sensitivity flag.
		return new PreparedEscapedFilter(eAttribute, caseSensitive);
	}

	/**
	 * Factory method to create a filter that checks whether upper case and lower case letters match a given input as camel case.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @param value
	 *            The string value to be searched for match as camel case.
	 * @return Camel case EAttribute filter constructed according to given arguments.
	 */
	public static IQueryFilter createCamelCaseFilter(EAttribute eAttribute, String value)
	{
		// Has no case sensitivity flag, since the match depends on the case of the letters.
		return new FixedConvertedFilter(eAttribute, value);
	}

	/**
	 * Factory method to create a configurable filter that checks whether upper case and lower case letters match a given input as camel case.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @return Camel case EAttribute filter constructed according to given arguments.
	 */
	public static IQueryConfigurableFilter createConfigurableCamelCaseFilter(EAttribute eAttribute)
	{
		// Configurable form of the camel case filter; the text to match is supplied when the query
		// is configured.
		return new PreparedConvertedFilter(eAttribute);
	}

	/**
	 * Factory method to create a regular expression filter rule.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @param value
	 *            The string value in the form of regular expression to be checked as such by the filter rule.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryFilter createRegexFilter(EAttribute eAttribute, String value)
	{
		// The value is passed on as given; nothing here checks that it is a valid regular
		// expression.
		return new FixedRawFilter(eAttribute, value);
	}

	/**
	 * Factory method to create a configurable regular expression filter rule.
	 * 
	 * @param eAttribute
	 *            Property for which a filter rule should be constructed.
	 * @return EAttribute filter constructed according to given arguments.
	 */
	public static IQueryConfigurableFilter createConfigurableRegexFilter(EAttribute eAttribute)
	{
		// The expression is supplied later as a configurable value and is not checked here.
		return new PreparedRawFilter(eAttribute);
	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule()
	{
		// Defaults: the chain must be set, all filters must match, no validator, and an exact
		// value type check.
		return QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.SET, IQueryOutRefRule.FilterValidityType.ALL, null, IQueryOutRefRule.ValueTypeCheckType.CHECK_EXACT);

	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @param resultValidator
	 *            Query result validator, may be <code>null</code>.
	 * 
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule(IQueryResultValidator resultValidator)
	{
		// Same defaults as the no-argument overload, but with the given validator, which may be
		// null.
		return QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.SET, IQueryOutRefRule.FilterValidityType.ALL, resultValidator, IQueryOutRefRule.ValueTypeCheckType.CHECK_EXACT);
	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @param resultValidator
	 *            Query result validator, may be <code>null</code>.
	 * @param valueTypeCheckType
	 *            Determines how value type should be checked
	 * 
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule(IQueryResultValidator resultValidator, IQueryOutRefRule.ValueTypeCheckType valueTypeCheckType)
	{
		// The chain must be set and all filters must match; only the validator and type check come
		// from the caller.
		return createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.SET, IQueryOutRefRule.FilterValidityType.ALL, resultValidator, valueTypeCheckType);
	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @param valueTypeCheckType
	 *            Determines how value type should be checked
	 * 
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule(IQueryOutRefRule.ValueTypeCheckType valueTypeCheckType)
	{
		// Same defaults as the no-argument overload, apart from the value type check.
		return createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.SET, IQueryOutRefRule.FilterValidityType.ALL, null, valueTypeCheckType);
	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @param refChainCheckType
	 *            Determines whether the reference chain is checked for being set or not set.
	 * @param filterValidityType
	 *            Determines whether out reference rule filters of this object must be <code>ALL</code> to match or <code>AT_LEAST_ONE</code>.
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType refChainCheckType, IQueryOutRefRule.FilterValidityType filterValidityType)
	{
		// No validator and an exact value type check; the other two settings come from the caller.
		return QueryFilterRuleFactory.createQueryOutRefRule(refChainCheckType, filterValidityType, null, IQueryOutRefRule.ValueTypeCheckType.CHECK_EXACT);
	}

	/**
	 * Factory method to create a filter rule that checks EObjects that are referred by EReference of main EObject.
	 * 
	 * @param refChainCheckType
	 *            Determines whether the reference chain is checked for being set or not set.
	 * @param filterValidityType
	 *            Determines whether out reference rule filters of this object must be <code>ALL</code> to match or <code>AT_LEAST_ONE</code>.
	 * @param resultValidator
	 *            Query result validator, may be <code>null</code>.
	 * @param valueTypeCheckType
	 *            Determines how value type should be checked
	 * 
	 * @return Instance of OutRefRule.
	 */
	public static IQueryOutRefRule createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType refChainCheckType, IQueryOutRefRule.FilterValidityType filterValidityType, IQueryResultValidator resultValidator, IQueryOutRefRule.ValueTypeCheckType valueTypeCheckType)
	{
		// All overloads end here. Each rule gets its own empty, mutable chain, filter set and
		// value type set, so two rules never share these collections; callers fill them afterwards
		// through the getters.
		return new ValidatedOutRefRule(refChainCheckType, new ArrayList<EReference>(), new HashSet<IQueryFilter>(), filterValidityType, resultValidator, valueTypeCheckType, new HashSet<EClass>());
	}

	/**
	 * Factory method for creating an empty union of out reference rules.
	 * 
	 * @return Constructed Filter Rule.
	 */
	public static IQueryOutRefUnionRule createOutRefUnionRule()
	{
		// Starts empty; rules are added through getRules(), which returns the live collection.
		return new OutRefUnionRule();
	}

	/**
	 * Factory method for creating a union of the given out reference rules.
	 * 
	 * @param outRefRules
	 *            Collection of out reference rules.
	 * @return Constructed Filter Rule.
	 */
	public static IQueryOutRefUnionRule createOutRefUnionRule(Collection<IQueryOutRefRule> outRefRules)
	{
		// The parameter copy in IQueryParametersVar.Factory does not use this overload; it fills
		// an empty union rule by rule instead.
		return new OutRefUnionRule(outRefRules);
	}

	/**
	 * Factory method to create a filter rule that checks objects by references that point to them.
	 * 
	 * @return Instance of InRefRule.
	 */
	public static IQueryInRefRule createQueryInRefRule()
	{
		// An in-reference rule holds only a reference chain, which starts empty here.
		return new InRefRule(new ArrayList<EReference>());
	}
}
