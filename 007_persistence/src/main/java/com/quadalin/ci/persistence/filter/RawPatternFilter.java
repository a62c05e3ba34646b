package com.quadalin.ci.persistence.filter;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Filter whose pattern is used unchanged as the serialized filter.
 */
public abstract class RawPatternFilter extends BaseQueryFilter {

  /**
   * @param attribute attribute to filter on
   */
  public RawPatternFilter(EAttribute attribute) {
    super(attribute);
  }

  @Override
  protected String escapePattern(String pattern) {
    // The pattern is already a regular expression, so it is serialized unchanged.
    return pattern;
  }

}
