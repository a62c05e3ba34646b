/*
 * Holds shared string constants: a query language name, a second name derived from it, a ":"
 * separator, and key strings for parts of a query such as references, attribute filters, type,
 * ordering, scope, usage and filter values.
 */
package com.quadalin.ci.persistence.local.spi.query;

public class QueryConstants {

	public static final String LANGUAGE_NAME = "ci";
	/**
	 * Evaluates to "ci_xrefs".
	 */
	public static final String LANGUAGE_NAME_XREFS = LANGUAGE_NAME + "_xrefs";
	public static final String SEPARATOR = ":";

	public static final String REFERENCE = "reference";
	public static final String REFERENCE_CHAIN_SET = "referenceChainSet";
	public static final String FILTER_RULE_TYPE = "filterRuleType";
	public static final String ATTRIBUTE = "attribute";
	public static final String ATTRIBUTE_PATTERN = "attributePattern";
	public static final String ATTRIBUTE_FILTER_RULE = "attrFilterRule";
	public static final String ATTRIBUTE_FILTER_CONDITION_TYPE = "attrFilterConditionType";
	public static final String TIME_STAMP = "timeStamp";
	public static final String RESOURCE_URI = "resourceUri";
	public static final String ONLY_THIS_TYPE = "onlyThisType";
	public static final String TYPE_EPACKAGE = "typeEPackage";
	public static final String TYPE_CLASSIFIER = "typeClassifierid";
	public static final String RETURNED_ATTRIBUTE = "returnedAttribute";
	public static final String ORDER_BY = "orderBy";
	public static final String ORDER_DIRECTION = "orderDirection";
	public static final String ELEMENT_SCOPE = "elementScope";
	public static final String USAGE_OBJECT = "usageObject";
	public static final String USAGE_REFERENCE = "usageReference";
	public static final String FILTER_VALUE_TYPE = "filterValueType";
	public static final String FILTER_VALUE_TYPE_CHECK_TYPE = "filterValueTypeCheckType";
	public static final String FILTER_OUT_UNION = "filterOutUnion";



}
