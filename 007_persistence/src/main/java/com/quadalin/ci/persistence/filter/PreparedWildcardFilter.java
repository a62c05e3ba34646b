/*
 * Takes a wildcard pattern from the argument at the prepared position and converts it on each
 * matches call with the case and anchoring options of WildcardFilter, requiring the whole value to
 * match.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Wildcard filter whose pattern is taken from the arguments at the prepared position.
 */
public class PreparedWildcardFilter extends WildcardFilter implements IQueryConfigurableFilter {
  private int preparedPosition = -1;

  public PreparedWildcardFilter(EAttribute attribute, boolean caseSensitive, boolean anchored) {
    super(attribute, caseSensitive, anchored);
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    // null values never match
    if (value == null)
      return false;
    // Example: case-insensitive and anchored, prepare(0) and arguments {"ab?"} give
    // "^(?i)ab[\w\W]?$", which accepts "AB" and "ABC" but not "ABCD".
    return Pattern.compile(escapePattern(effectivePattern(arguments))).matcher(value).matches();
  }

  @Override
  public String effectivePattern(String[] arguments) {
    // Empty arguments yield null; otherwise an unset or out-of-range position throws
    // IllegalStateException.
    if (arguments.length == 0) {
      return null;
    }
    if (preparedPosition < 0 || preparedPosition >= arguments.length)
      throw new IllegalStateException();
    return arguments[preparedPosition];
  }

  @Override
  public void prepare(int position) {
    // The position is set once; later calls throw, and equals and hashCode include it.
    if (preparedPosition >= 0)
      throw new IllegalStateException();
    this.preparedPosition = position;
  }

  @Override
  public int getPreparedPosition() {
    if (preparedPosition < 0)
      throw new IllegalStateException();
    return preparedPosition;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + preparedPosition;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    PreparedWildcardFilter other = (PreparedWildcardFilter) obj;
    if (preparedPosition != other.preparedPosition)
      return false;
    return true;
  }
}
