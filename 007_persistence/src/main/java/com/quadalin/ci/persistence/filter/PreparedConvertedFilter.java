package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Converted-pattern filter whose pattern is taken from the arguments at the prepared position.
 */
public class PreparedConvertedFilter extends ConvertedPatternFilter implements IQueryConfigurableFilter {
  /**
   * -1 marks an unprepared filter.
   */
  private int preparedPosition = -1;

  /**
   * @param attribute attribute to filter on
   */
  public PreparedConvertedFilter(EAttribute attribute) {
    super(attribute);
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    // null values never match
    if (value == null)
      return false;
    // Converts and compiles this call's argument on every call (serializedFilter() would keep the
    // first one) and requires it to match the whole value, not a substring.
    return Pattern.compile(escapePattern(effectivePattern(arguments))).matcher(value).matches();
  }

  @Override
  public String effectivePattern(String[] arguments) {
    // Empty arguments give null. Otherwise the position must be prepared and inside the array,
    // else IllegalStateException.
    if (arguments.length == 0) {
      return null;
    }
    if (preparedPosition < 0 || preparedPosition >= arguments.length)
      throw new IllegalStateException();
    return arguments[preparedPosition];
  }

  @Override
  public void prepare(int position) {
    // Only one preparation is allowed, so a second call throws.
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
    PreparedConvertedFilter other = (PreparedConvertedFilter) obj;
    if (preparedPosition != other.preparedPosition)
      return false;
    return true;
  }
}
