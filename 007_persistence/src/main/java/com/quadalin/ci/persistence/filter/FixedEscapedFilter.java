/*
 * Supplies a constant pattern to the escaped-pattern base and ignores any arguments, so matching
 * is exact equality with that pattern and serializedFilter returns its escaped form; the pattern
 * also takes part in equals and hashCode.
 */
package com.quadalin.ci.persistence.filter;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Escaped-pattern filter with a fixed pattern given in the constructor.
 */
public class FixedEscapedFilter extends EscapedPatternFilter {

  private final String pattern;

  public FixedEscapedFilter(EAttribute attribute, String pattern, boolean extended) {
    super(attribute, extended);
    // A null pattern is rejected up front, so effectivePattern never returns null and getPattern
    // never throws.
    if (pattern == null)
      throw new NullPointerException();
    this.pattern = pattern;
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
    FixedEscapedFilter other = (FixedEscapedFilter) obj;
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
    // Prints "*test*", then the escaped form "\*test\*", then true for the equal value and false
    // for null.
    final EscapedPatternFilter filter = new FixedEscapedFilter(a, "*test*", false);
    System.out.println(filter.getPattern());
    System.out.println(filter.serializedFilter(null));
    System.out.println(filter.matches("*test*", new String[0]));
    System.out.println(filter.matches(null, new String[0]));
  }

}
