/*
 * Turns a fixed wildcard pattern into a regular expression once, using the case and anchoring
 * options of WildcardFilter, compiles it in the constructor and accepts a non-null value only when
 * the whole string matches.
 */
package com.quadalin.ci.persistence.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Wildcard filter with a fixed pattern given in the constructor. The serialized pattern is
 * compiled once and must match the whole value.
 */
public class FixedWildcardFilter extends WildcardFilter {
  private final String pattern;
  private final Pattern compiledPattern;

  public FixedWildcardFilter(EAttribute attribute, String pattern, boolean caseSensitive, boolean anchored) {
    super(attribute, caseSensitive, anchored);
    if (pattern == null)
      throw new NullPointerException();
    this.pattern = pattern;
    // pattern is set before this call because serializedFilter reads it through effectivePattern;
    // the call also caches the serialized form.
    this.compiledPattern = Pattern.compile(serializedFilter(null));
  }

  @Override
  public boolean matches(String value, String[] arguments) {
    // null values never match
    if (value == null)
      return false;
    return compiledPattern.matcher(value).matches();
  }

  @Override
  public String effectivePattern(String[] arguments) {
    return pattern;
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
    FixedWildcardFilter other = (FixedWildcardFilter) obj;
    if (pattern == null) {
      if (other.pattern != null)
        return false;
    } else if (!pattern.equals(other.pattern))
      return false;
    return true;
  }

  @SuppressWarnings("unused")
  public static void runDemo(String[] args) {
    EAttribute a = EcorePackage.eINSTANCE.getEAnnotation_Source();

    // For "*", case-insensitive and anchored, the serialized form is "^(?i)[\w\W]*$"; since [\w\W]
    // also matches line breaks, the multi-line HTML text matches and true is printed.
    final WildcardFilter filter = new FixedWildcardFilter(a, "*", false, true);
    System.out.println(filter.getPattern());
    System.out.println(filter.serializedFilter(null));
    final Matcher matcher = Pattern.compile(filter.serializedFilter(null)).matcher("<html>\n  <head>\n    \n  </head>\n  <body>\n  </body>\n</html>\n");
    System.out.println(matcher.matches());
  }
}
