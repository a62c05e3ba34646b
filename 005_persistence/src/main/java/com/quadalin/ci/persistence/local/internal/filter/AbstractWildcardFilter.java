/*
 * Turns a wildcard pattern into a regular expression string, with case sensitivity and anchoring
 * chosen at construction. Matching and the pattern itself come from subclasses.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

public abstract class AbstractWildcardFilter extends AbstractAttributeFilter {

	/**
	 * Any character other than ASCII letters, digits, * and ? gets a backslash, so it matches
	 * itself in the regex.
	 */
	private static final Pattern SPECIAL_CHARS = Pattern.compile("([^a-zA-Z0-9*?])");

	private final boolean caseSensitive;

	private final boolean anchored;
	
	public AbstractWildcardFilter(EAttribute attribute, boolean caseSensitive, boolean anchored) {
		super(attribute);
		this.caseSensitive = caseSensitive;
		this.anchored = anchored;
	}
	
	@Override
	protected String serialize(String aString) {
	    String pattern = SPECIAL_CHARS.matcher(aString)
	        .replaceAll("\\\\$1")
	        .replace("*", "[\\w\\W]*")
	        .replace("?", "[\\w\\W]?");
	    if (caseSensitive) {
	    	pattern = "(?-i)" + pattern;
	    }
	    else {
	    	pattern = "(?i)" + pattern;
	    }
	    if (anchored) {
	    	// Anchored and case-insensitive, "a*" ends as "^(?i)a[\w\W]*$".
	    	pattern = "^" + pattern + "$";
	    }
	    return pattern;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (caseSensitive ? 1231 : 1237);
		result = prime * result + (anchored ? 1231 : 1237);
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
		AbstractWildcardFilter other = (AbstractWildcardFilter) obj;
		if (caseSensitive != other.caseSensitive)
			return false;
		if (anchored != other.anchored)
			return false;
		return true;
	}

}
