/*
 * Matches values against one pattern fixed at construction, compiled once. The pattern is used as
 * a regular expression as it stands, since serialize leaves it unchanged, so "a.c" matches "abc".
 * A value must match it in full, and patterns passed to calls are ignored.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Filter that maintains its own immutable pattern and matches values
 * against it directly (unlike positional filters that take the pattern
 * as a parameter for matching).
 */
public class FixedExactFilter extends AbstractExactFilter {
	
	private final String pattern;
	
	private final Pattern compiledPattern;
	
	public FixedExactFilter(EAttribute attribute, String pattern) {
		super(attribute);
		if (pattern == null) {
			throw new NullPointerException();
		}
		// Must be set before serializedFilter runs, since effectivePattern reads it; null patterns
		// can be passed because they are ignored here.
		this.pattern = pattern;
		// An invalid regular expression fails here with PatternSyntaxException; the call also
		// fills the serializedFilter cache.
		this.compiledPattern = Pattern.compile(serializedFilter(null));
	}

	@Override
	public String effectivePattern(String[] patterns) {
		return pattern;
	}

	@Override
	public boolean matches(String value, String[] patterns) {
		if (value == null) {
			return false;
		}
		Matcher m = compiledPattern.matcher(value);
		return m.matches();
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
		FixedExactFilter other = (FixedExactFilter) obj;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		return true;
	}

	
}
