/*
 * Matches values against one pattern fixed at construction, converted once by
 * WildcardConverter.toRegex and compiled. A value must match the compiled form in full, and
 * patterns passed to calls are ignored.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

public class FixedRegexFilter extends AbstractRegexFilter {
	
	private final String pattern;
	
	private final Pattern compiledPattern;
	
	public FixedRegexFilter(EAttribute attribute, String aString) {
		super(attribute);
		if (aString == null) {
			throw new NullPointerException();
		}
		// Set before serializedFilter runs, as effectivePattern reads it; that call also fills the
		// cache, so serializedFilter keeps returning this converted form.
		this.pattern = aString;
		// A converted form that is not a valid regular expression fails here with
		// PatternSyntaxException.
		compiledPattern = Pattern.compile(serializedFilter(null));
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
	public String effectivePattern(String[] patterns) {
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
		FixedRegexFilter other = (FixedRegexFilter) obj;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		return true;
	}
	
	
	/**
	 * Demo: prints a raw pattern and its converted form, then tries a second pattern against a
	 * sample value.
	 */
	public static void main(String[] args) {
		
		AbstractRegexFilter regexFilter = new FixedRegexFilter(EcorePackage.eINSTANCE.getEAnnotation_Source(), "\\(\\A*d)");
		System.out.println(regexFilter.getPattern());
		System.out.println(regexFilter.serializedFilter(null));
		
		AbstractRegexFilter patternFilter = new FixedRegexFilter(EcorePackage.eINSTANCE.getEAnnotation_Source(), "AP*");
		System.out.println(patternFilter.serializedFilter(null));
		
		System.out.println(patternFilter.matches("ActivityProgram", new String[0]));
	}

	
}
