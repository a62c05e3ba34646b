/*
 * Turns a wildcard string into a regex anchored at the start and open at the end, so it matches
 * any text that begins with the converted pattern. '*' becomes '.*'; letters become
 * case-insensitive alternatives, uppercase letters after the first position also allow camel-case
 * skipping, and other symbols are escaped. Once a '*' has been seen, later characters are taken
 * literally, without camel-case handling.
 */
package com.quadalin.ci.persistence.local.internal.filter;

public class WildcardConverter
{

    public static String toRegex(String wildcard)
    {
        String regex = "^";
        boolean skipModified = false;
        // A null wildcard throws NullPointerException; an empty one skips the loop and returns ^.*
        // which matches everything.
        char[] chars = wildcard.toCharArray();
        int length = chars.length;
        // A single character goes through appendChar, where an uppercase letter stays
        // case-sensitive: A gives ^A.* and a gives ^(a|A).*.
        if (length == 1)
        {
            return appendChar(regex, chars[0]);
        }
        for (int i = 0; i < length; i++)
        {
            char ch = chars[i];
            if (ch == '*')
            {
                regex = appendWildcard(regex);
                skipModified = true;
            }
            else
                if (skipModified)
                {
                    // After a '*', letters are case-insensitive without camel handling, digits
                    // stay as they are and other symbols are escaped.
                    regex = appendLiteral(regex, ch);
                }
                else
                    if (Character.isLetterOrDigit(ch))
                    {
                        // E.g. fooBar gives ^(f|F)(o|O)(o|O)(b|[^A-Z]*B)(a|A)(r|R).*, so B matches
                        // either b or a run of non-uppercase characters ending in B.
                        if (Character.isUpperCase(ch) && i > 0)
                        {
                            regex = appendCamelSegment(regex, chars[i - 1], ch);
                        }
                        else
                            if (Character.isUpperCase(ch) && i <= 0)
                            {
                                // A leading uppercase letter is case-insensitive here, unlike on
                                // the single-character path.
                                regex = appendLiteral(regex, ch);
                            }
                            else
                            {
                                regex = appendLiteral(regex, ch);
                            }
                    }
                    else
                    {
                        regex = appendEscaped(regex, ch);
                    }
        }
        // The trailing .* makes every result a prefix match.
        return appendWildcard(regex);
    }

    private static String appendChar(String regex, char ch)
    {
        if (Character.isLetterOrDigit(ch))
        {
            if (Character.isUpperCase(ch))
            {
                regex = regex + ch;
            }
            else
            {
                regex = appendLiteral(regex, ch);
            }
        }
        else
            if (ch != '*')
            {
                regex = appendEscaped(regex, ch);
            }
        // A lone '*' adds nothing before this, giving ^.*.
        return appendWildcard(regex);
    }

    private static String appendEscaped(String regex, char ch)
    {
        // Only reached for characters that are neither letters nor digits, e.g. '.' becomes \. and
        // matches a literal dot.
        return regex + "\\" + ch;
    }

    private static String appendLiteral(String regex, char ch)
    {
        if (Character.isLetter(ch))
        {
            return regex + "(" + Character.toLowerCase(ch) + "|" + Character.toUpperCase(ch) + ")";
        }
        if (Character.isDigit(ch))
        {
            return regex + ch;
        }
        return appendEscaped(regex, ch);
    }

    private static String appendWildcard(String regex)
    {
        return regex + ".*";
    }

    private static String appendCamelSegment(String regex, char previous, char current)
    {
        StringBuilder builder = new StringBuilder(regex);
        builder.append("(");
        // After an uppercase previous character the lowercase alternative is dropped: AB gives
        // ^(a|A)([^A-Z]*B).*.
        if (!Character.isUpperCase(previous))
        {
            builder.append(Character.toLowerCase(current));
            builder.append("|");
        }
        builder.append("[^A-Z]*").append(current);
        builder.append(")");
        return builder.toString();
    }
}
