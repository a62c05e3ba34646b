package com.quadalin.ci.persistence.filter;

import java.util.regex.Pattern;

/**
 * The class is used to match patterns using '*' filter and compare CamelCase words.
 */
public class WildcardMatcher
{
    /**
     * Create new instance of matcher using given pattern.
     * 
     * @param pattern
     *            pattern to match
     */
    public WildcardMatcher(String pattern)
    {
        // The pattern is converted and compiled once here; matches2 reuses it.
        this.pattern = Pattern.compile(toRegex(pattern));
    }

    /**
     * Check if given string matches previously given pattern.
     * 
     * @param string
     *            the string to check
     * @return true if matches pattern
     */
    public boolean matches2(String string)
    {
        // This is a full match, but the regex always ends in .*, so only a prefix has to match:
        // "ab" matches "abc".
        return pattern.matcher(string).matches();
    }

    private Pattern pattern;

    /**
     * Convert a pattern with filters to regular expression.
     * 
     * @param pattern
     *            the source pattern to convert
     * @return regular expression equivalent
     */
    public static String toRegex(String pattern)
    {
        String result = "^";
        char[] p = pattern.toCharArray();
        int n = p.length;

        // A one-character pattern takes its own path, where an upper-case letter must match
        // exactly: "A" gives ^A.*, "a" gives ^(a|A).* and "*" gives ^.*.
        if (n == 1)
        {
            return appendChar(result, p[0]);
        }

        boolean afterFilter = false;
        // An empty pattern skips the loop and yields ^.*, which matches everything.
        for (int i = 0; i < n; i++)
        {

            char ch = p[i];

            if (ch == '*')
            {
                result = appendAnySequence(result);
                afterFilter = true;
            }
            else
            {
                // After a '*', every character matches either case and camel-case gaps stop: "*Ab"
                // gives ^.*(a|A)(b|B).*.
                if (afterFilter)
                {
                    result = appendCaseInsensitive(result, ch);
                }
                else if (Character.isLetterOrDigit(ch))
                {
                    if (Character.isUpperCase(ch))
                    {
                        if (i > 0)
                        {
                            // An upper-case letter after the first character starts a camel
                            // segment: "aB" gives ^(a|A)(b|[^A-Z]*B).*, which matches "ab", "aB"
                            // and "axB".
                            result = appendCamelSegment(result, p[i - 1], ch);
                        }
                        else
                        {
                            result = appendCaseInsensitive(result, ch);
                        }
                    }
                    else
                    {
                        result = appendCaseInsensitive(result, ch);
                    }
                }
                else
                {
                    // Characters that are neither letters nor digits are escaped so they match
                    // literally.
                    result = appendEscaped(result, ch);
                }
            }
        }
        result = appendAnySequence(result);

        return result;
    }

    private static String appendChar(String result, char ch)
    {
        if (Character.isLetterOrDigit(ch))
        {
            if (Character.isUpperCase(ch))
            {
                result += ch;
            }
            else
            {
                result = appendCaseInsensitive(result, ch);
            }
        }
        else
        {
            if (ch != '*')
            {
                result = appendEscaped(result, ch);
            }
        }
        result = appendAnySequence(result);

        return result;
    }

    /**
     * Appends the character escaped with a backslash.
     */
    private static String appendEscaped(String regex, char ch)
    {
        regex += "\\" + ch;
        return regex;
    }

    /**
     * Appends a letter matching both cases, a digit as is, anything else escaped.
     */
    private static String appendCaseInsensitive(String regex, char ch)
    {
        if (Character.isLetter(ch))
        {
            regex = regex + "(" + Character.toLowerCase(ch) + "|" + Character.toUpperCase(ch) + ")";
        }
        else if (Character.isDigit(ch))
        {
            regex += ch;
        }
        else
        {
            regex = appendEscaped(regex, ch);
        }

        return regex;
    }

    /**
     * Appends a match for any character sequence.
     */
    private static String appendAnySequence(String regex)
    {
        regex += ".*";
        return regex;
    }

    /**
     * Appends a group matching the upper-case character after any non upper-case characters. When the previous
     * character is not upper case, the lower-case form of the character matches as well.
     * 
     * @param regex
     *            the string to append
     * @param prevCh
     *            previous character
     * @param ch
     *            current character
     * @return new regex with the group appended
     */
    private static String appendCamelSegment(String regex, char prevCh, char ch)
    {
        regex += "(";
        regex += Character.isUpperCase(prevCh) ? "" : Character.toLowerCase(ch) + "|";
        // [^A-Z] excludes only ASCII capitals, so the gap may hold lower case, digits or symbols.
        // After an upper-case character the lower-case choice is left out: "AB" gives
        // ^(a|A)([^A-Z]*B).*.
        regex += "[^A-Z]*" + ch + ")";
        return regex;
    }

}
