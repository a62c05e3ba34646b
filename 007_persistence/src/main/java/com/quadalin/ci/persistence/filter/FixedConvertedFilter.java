/*
 * Holds one pattern fixed at construction, converts it once through escapePattern, compiles the
 * result and tests each value against it with full-match semantics, so a value matches only if the
 * whole string fits. Equality adds the pattern to the attribute check.
 */
package com.quadalin.ci.persistence.filter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Converted-pattern filter with a fixed pattern given in the constructor. The serialized pattern
 * is compiled once and must match the whole value.
 */
public class FixedConvertedFilter extends ConvertedPatternFilter {

  private final String pattern;
  private final Pattern compiledPattern;

  /**
   * @param attribute attribute to filter on
   * @param pattern fixed pattern of the filter
   */
  public FixedConvertedFilter(EAttribute attribute, String pattern) {
    super(attribute);
    if (pattern == null)
      throw new NullPointerException();
    this.pattern = pattern;
    // pattern must be assigned first because serializedFilter calls effectivePattern, which reads
    // it; this call also fills the serialized-pattern cache, and the null arguments are never
    // read. An invalid converted pattern fails here with PatternSyntaxException rather than later
    // in matches.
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
    FixedConvertedFilter other = (FixedConvertedFilter) obj;
    if (pattern == null) {
      if (other.pattern != null)
        return false;
    } else if (!pattern.equals(other.pattern))
      return false;
    return true;
  }

  @SuppressWarnings("unused")
  public static void runDemo(String[] args) {
    // Prints the plain and converted forms of the first pattern, the converted form of "AP*", and
    // whether "ActivityProgram" matches it.
    EAttribute a = EcorePackage.eINSTANCE.getEAnnotation_Source();

    final ConvertedPatternFilter filter1 = new FixedConvertedFilter(a, "\\(\\A*d)");
    System.out.println(filter1.getPattern());
    System.out.println(filter1.serializedFilter(null));

    final ConvertedPatternFilter filter2 = new FixedConvertedFilter(a, "AP*");
    System.out.println(filter2.serializedFilter(null));
    System.out.println(filter2.matches("ActivityProgram", new String[0]));
  }

}
