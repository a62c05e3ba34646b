/*
 * Base for attribute filters: subclasses give effectivePattern, the plain pattern for a set of
 * arguments, and escapePattern, its conversion into the serialized form. serializedFilter chains
 * the two and caches the result in cachedPattern until clearCache runs. Filters are equal when
 * their class and attribute match.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;

import org.eclipse.emf.ecore.EAttribute;

public abstract class BaseQueryFilter implements IQueryFilter {

  private static final String[] EMPTY_ARGS = new String[0];

  private final EAttribute attribute;

  private String cachedPattern;

  protected BaseQueryFilter(EAttribute attribute) {
    this.attribute = attribute;
  }

  protected abstract String escapePattern(String pattern);

  protected void clearCache() {
    this.cachedPattern = null;
  }

  @Override
  public abstract boolean matches(String value, String[] arguments);

  /**
   * Effective pattern without arguments. Call serializedFilter() for the serialized form of the
   * filter.
   */
  @Override
  public String getPattern() {
    // Passes an empty argument array; argument-driven subclasses return null for it, which turns
    // into IllegalStateException here.
    String retval = effectivePattern(EMPTY_ARGS);
    if (retval == null)
      throw new IllegalStateException();
    return retval;
  }

  /**
   * Pattern of the filter for the given arguments.
   */
  @Override
  public abstract String effectivePattern(String[] arguments);

  @Override
  public final String serializedFilter(String[] args) {
    // The cache is filled on the first call only; later calls return it whatever arguments they
    // pass.
    if (cachedPattern == null) {
      cachedPattern = escapePattern(effectivePattern(args));
    }
    return cachedPattern;
  }

  @Override
  public EAttribute getEAttribute() {
    return attribute;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.attribute == null) ? 0 : this.attribute.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    BaseQueryFilter other = (BaseQueryFilter) obj;
    if (this.attribute == null) {
      if (other.attribute != null)
        return false;
    } else if (!this.attribute.equals(other.attribute))
      return false;
    return true;
  }

}
