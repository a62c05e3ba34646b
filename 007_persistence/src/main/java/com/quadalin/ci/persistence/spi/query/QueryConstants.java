package com.quadalin.ci.persistence.spi.query;

/**
 * All fields are compile-time String constants, so classes that use them carry a copy of the
 * value; changing a value means recompiling those classes too.
 */
public class QueryConstants {

   /**
    * The query language name.
    */
   public static final String LANGUAGE_NAME = "ci";

   /**
    * The query language name for searching for cross references only.
    */
   public static final String LANGUAGE_NAME_XREFS = "ci_xrefs";

   /**
    * The separator in query expressions between the keys and values.
    */
   public static final String SEPARATOR = ":";

   /**
    * The key word used to identify references in query expressions.
    */
   public static final String REFERENCE = "reference";

   /**
    * The key word used to identify the reference chain set to search.
    */
   public static final String REFERENCE_CHAIN_SET = "referenceChainSet";

   /**
    * The key word used to identify the filter rule type.
    */
   public static final String FILTER_RULE_TYPE = "filterRuleType";

   /**
    * The key word used to identify attributes in query expressions.
    */
   public static final String ATTRIBUTE = "attribute";

   /**
    * The key word used to identify an attribute pattern to use as the filter for attribute queries.
    */
   public static final String ATTRIBUTE_PATTERN = "attributePattern";

   /**
    * Key words in this block have no description of their own. Like the rest, each is only a key,
    * and SEPARATOR goes between it and its value.
    */
   public static final String ATTRIBUTE_FILTER_RULE = "attrFilterRule";

   public static final String ATTRIBUTE_FILTER_CONDITION_TYPE = "attrFilterConditionType";

   public static final String TIME_STAMP = "timeStamp";

   public static final String RESOURCE_URI = "resourceUri";

   /**
    * The key word used to signify search for only this specific type.
    */
   public static final String ONLY_THIS_TYPE = "onlyThisType";

   /**
    * The key word used to signify search for metamodel package.
    */
   public static final String TYPE_EPACKAGE = "typeEPackage";

   /**
    * The key word used to signify search for specific type.
    */
   public static final String TYPE_CLASSIFIER = "typeClassifierid";

   /**
    * The key word used to specify the returned attribute.
    */
   public static final String RETURNED_ATTRIBUTE = "returnedAttribute";

   /**
    * The key word used to specify the elements scope.
    */
   public static final String ELEMENT_SCOPE = "elementScope";

   public static final String USAGE_OBJECT = "usageObject";

   public static final String USAGE_REFERENCE = "usageReference";

   /**
    * The key word used to identify the filter value type.
    */
   public static final String FILTER_VALUE_TYPE = "filterValueType";
   /**
    * The key word used to identify the filter value type check type.
    */
   public static final String FILTER_VALUE_TYPE_CHECK_TYPE = "filterValueTypeCheckType";
   /**
    * The key word used to identify whether union is filtered out.
    */
   public static final String FILTER_OUT_UNION = "filterOutUnion";

   /**
    * ORDER_BY and ORDER_DIRECTION are separate keys, so each of them is written with its own
    * SEPARATOR and value.
    */
   public static final String ORDER_BY = "orderBy";

   public static final String ORDER_DIRECTION = "orderDirection";
}
