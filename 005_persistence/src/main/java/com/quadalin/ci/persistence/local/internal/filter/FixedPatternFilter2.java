/*
 * Wildcard filter on an EAttribute value whose pattern is fixed at construction. The constructor
 * compiles the regex from the inherited serializedFilter once, and matches reuses it for every
 * value, ignoring dataStorage; effectivePattern also ignores dataStorage and returns the stored
 * pattern. Equality and hashing add the pattern text to what AbstractWildcardFilter compares.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

public class FixedPatternFilter2 extends AbstractWildcardFilter
{

    private final String pattern;

    private final Pattern compiledPattern;

    public FixedPatternFilter2(EAttribute attribute, String pattern, boolean caseSensitive, boolean anchored)
    {
        super(attribute, caseSensitive, anchored);

        // A null pattern is rejected before anything is compiled, so pattern is never null after
        // construction.
        if (pattern == null)
        {
            throw new NullPointerException();
        }
        this.pattern = pattern;
        // pattern is already assigned at this point, so effectivePattern returns it if
        // serializedFilter reaches it during this call.
        this.compiledPattern = Pattern.compile(serializedFilter(null));
    }

    @Override
    public boolean matches(String value, String[] dataStorage)
    {
        // A null attribute value never matches.
        if (value == null)
        {
            return false;
        }
        // matches() requires the whole value to fit the regex, not just a part of it.
        return compiledPattern.matcher(value).matches();
    }

    @Override
    public String effectivePattern(String[] dataStorage)
    {
        return pattern;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        // Exact class comparison, so a subclass with the same pattern is not equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FixedPatternFilter2 other = (FixedPatternFilter2) obj;
        if (pattern == null)
        {
            if (other.pattern != null)
            {
                return false;
            }
        }
        else if (!pattern.equals(other.pattern))
        {
            return false;
        }
        return true;
    }

    /**
     * Prints the stored pattern and the serialized regex of a case-insensitive, anchored '*'
     * filter, then whether that regex matches a multi-line text.
     */
    public static void main(String[] args)
    {
        AbstractWildcardFilter filter = new FixedPatternFilter2(EcorePackage.eINSTANCE.getEAnnotation_Source(), "*",
            false, true);
        System.out.println(filter.getPattern());
        System.out.println(filter.serializedFilter(null));
        Pattern p = Pattern.compile(filter.serializedFilter(null));
        Matcher m = p.matcher("<html>\n" + "  <head>\n" + "    \n" + "  </head>\n" + "  <body>\n" + "  </body>\n"
            + "</html>\n");
        System.out.println(m.matches());
    }

}
