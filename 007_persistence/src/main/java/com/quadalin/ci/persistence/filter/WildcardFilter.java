package com.quadalin.ci.persistence.filter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Filter whose pattern may contain * and ? as wildcards.
 */
public abstract class WildcardFilter extends BaseQueryFilter {
  private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("([^a-zA-Z0-9*?])");

  private final boolean caseSensitive;
  private final boolean anchored;

  public WildcardFilter(EAttribute attribute, boolean caseSensitive, boolean anchored) {
    super(attribute);
    this.caseSensitive = caseSensitive;
    this.anchored = anchored;
  }

  /**
   * Converts the wildcard pattern into a regular expression: characters other than letters,
   * digits, * and ? are escaped with a backslash, * and ? become "[\w\W]*" and "[\w\W]?", the
   * (?-i) or (?i) flag sets case sensitivity, and an anchored pattern is wrapped between ^ and $.
   */
  @Override
  protected String escapePattern(String pattern) {
    // Escaping must run first, because the replacement texts below contain backslashes and
    // brackets that would otherwise be escaped again. * and ? are left out of the escape set so
    // they survive.
    String result = SPECIAL_CHARS_PATTERN.matcher(pattern).replaceAll("\\\\$1");
    result = result.replace("*", "[\\w\\W]*").replace("?", "[\\w\\W]?");
    result = caseSensitive ? "(?-i)" + result : "(?i)" + result;
    if (anchored)
      result = '^' + result + '$';
    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (caseSensitive ? 1231 : 1237);
    return prime * result + (anchored ? 1231 : 1237);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    WildcardFilter other = (WildcardFilter) obj;
    if (caseSensitive != other.caseSensitive)
      return false;
    if (anchored != other.anchored)
      return false;
    return true;
  }

}
