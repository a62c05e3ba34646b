/*
 * Takes its pattern from the argument array at a position set once by prepare, then matches a
 * value by exact equality with that argument, as the escaped-pattern base does.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Escaped-pattern filter whose pattern is taken from the arguments at the prepared position.
 */
public class PreparedEscapedFilter extends EscapedPatternFilter implements IQueryConfigurableFilter {
  private int preparedPosition = -1;

  public PreparedEscapedFilter(EAttribute attribute, boolean extended) {
    super(attribute, extended);
  }

  @Override
  public String effectivePattern(String[] arguments) {
    // With no arguments there is no pattern and null is returned; otherwise the position must be
    // prepared and inside the array, e.g. after prepare(1) the arguments {"x", "a.b"} yield "a.b".
    if (arguments.length == 0) {
      return null;
    }
    if (preparedPosition < 0 || preparedPosition >= arguments.length)
      throw new IllegalStateException();
    return arguments[preparedPosition];
  }

  @Override
  public void prepare(int position) {
    // The position can be set only once; a second call throws.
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
    // The prepared position is part of the hash, so the hash changes when prepare runs.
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
    PreparedEscapedFilter other = (PreparedEscapedFilter) obj;
    if (preparedPosition != other.preparedPosition)
      return false;
    return true;
  }
}
