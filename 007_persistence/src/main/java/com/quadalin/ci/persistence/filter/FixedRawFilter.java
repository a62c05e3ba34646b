/*
 * Uses a fixed regular expression unchanged: serializedFilter returns it as is, it is compiled
 * once in the constructor, and values must match it in full; the pattern joins equals and
 * hashCode.
 */
package com.quadalin.ci.persistence.filter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Regular expression filter with a fixed pattern given in the constructor.
 */
public class FixedRawFilter extends RawPatternFilter {

  private final String pattern;
  private final Pattern compiledPattern;

  /**
   * @param attribute attribute to filter on
   * @param pattern regular expression the whole value must match
   */
  public FixedRawFilter(EAttribute attribute, String pattern) {
    super(attribute);
    if (pattern == null)
      throw new NullPointerException();
    this.pattern = pattern;
    // Compiling here makes an invalid expression fail at construction; since escapePattern returns
    // its input, this is the given pattern itself.
    compiledPattern = Pattern.compile(serializedFilter(null));
  }


  @Override
  public String effectivePattern(String[] arguments) {
    return pattern;
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    if (value == null)
      return false;
    // matches() requires the whole value: pattern "a" accepts "a" but rejects "ab"; a null value
    // never matches.
    return compiledPattern.matcher(value).matches();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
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
    FixedRawFilter other = (FixedRawFilter) obj;
    if (pattern == null) {
      if (other.pattern != null)
        return false;
    } else if (!pattern.equals(other.pattern))
      return false;
    return true;
  }

}
