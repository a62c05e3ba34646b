package com.quadalin.ci.persistence.filter;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Filter whose pattern is serialized through WildcardMatcher.toRegex().
 */
public abstract class ConvertedPatternFilter extends BaseQueryFilter {

  /**
   * @param attribute attribute to filter on
   */
  public ConvertedPatternFilter(EAttribute attribute) {
    super(attribute);
  }

  @Override
  protected String escapePattern(String pattern) {
    // Serialization delegates to WildcardMatcher.toRegex(), and serializedFilter() caches the
    // result.
    return WildcardMatcher.toRegex(pattern);
  }

}
