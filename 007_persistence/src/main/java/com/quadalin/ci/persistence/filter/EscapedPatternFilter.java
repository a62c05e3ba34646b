/*
 * Filters that accept a value only when it equals the effective pattern exactly, while the
 * serialized form backslash-escapes every character other than ASCII letters and digits; the
 * extended flag is only reported by isExtended and included in equals and hashCode.
 */
package com.quadalin.ci.persistence.filter;

import com.quadalin.ci.persistence.spi.query.ISendPatternOfFilterToServer;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Filter that matches its pattern literally. The serialized filter escapes every non-alphanumeric
 * character with a backslash.
 */
public abstract class EscapedPatternFilter extends BaseQueryFilter implements ISendPatternOfFilterToServer {

  private static final Pattern ESCAPE_PATTERN = Pattern.compile("([^a-zA-Z0-9])");

  private boolean extended;

  protected EscapedPatternFilter(EAttribute attribute, boolean extended) {
    super(attribute);
    this.extended = extended;
  }

  @Override
  protected String escapePattern(String pattern) {
    // The replacement puts a literal backslash before group 1, so "a.b*" becomes "a\.b\*".
    return ESCAPE_PATTERN.matcher(pattern).replaceAll("\\\\$1");
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    // null values never match
    if (value == null)
      return false;
    String simplePattern = effectivePattern(arguments);
    if (simplePattern == null)
      throw new IllegalStateException();
    // Plain equality on the unescaped pattern: "*test*" matches only the string "*test*", not
    // "xtestx".
    return simplePattern.equals(value);
  }

  @Override
  public boolean isExtended() {
    return extended;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (extended ? 1231 : 1237);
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
    EscapedPatternFilter other = (EscapedPatternFilter) obj;
    if (extended != other.extended)
      return false;
    return true;
  }
}
