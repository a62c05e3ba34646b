/*
 * Reads a regular expression from the argument array at the position fixed by prepare and uses it
 * unchanged; matches compiles the current argument on every call instead of using the cached
 * serialized form, so each call may pass a different expression.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Raw-pattern filter whose pattern is taken from the arguments at the prepared position and used
 * as a regular expression without change.
 */
public class PreparedRawFilter extends RawPatternFilter implements IQueryConfigurableFilter {

  private int preparedPosition = -1;

  public PreparedRawFilter(EAttribute attribute) {
    super(attribute);
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    if (value == null)
      return false;

    // Full match: after prepare(0) with arguments {"A.*"}, "ABC" matches but "xABC" does not.
    return Pattern.compile(escapePattern(effectivePattern(arguments))).matcher(value).matches();
  }

  @Override
  public String effectivePattern(String[] arguments) {
    // An empty array yields null; a non-empty array with an unprepared or out-of-range position
    // throws IllegalStateException.
    if (arguments.length == 0) {
      return null;
    } else if (preparedPosition >= 0 && preparedPosition < arguments.length) {
      return arguments[preparedPosition];
    } else {
      throw new IllegalStateException();
    }
  }

  @Override
  public void prepare(int position) {
    // Only the first prepare call is accepted; the field starts at -1 to mark it unset.
    if (this.preparedPosition >= 0) {
      throw new IllegalStateException();
    }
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
    PreparedRawFilter other = (PreparedRawFilter) obj;
    if (preparedPosition != other.preparedPosition)
      return false;
    return true;
  }
}
