/*
 * Literal filter with one pattern fixed at construction. Values match only when equal to it as
 * strings, and the serialized form escapes its non-alphanumeric characters.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EcorePackage;

public class FixedPatternFilter extends LiteralFilter {
	
	private final String pattern;

	public FixedPatternFilter(EAttribute attribute, String pattern, boolean extended) {
		super(attribute, extended);
		if (pattern == null) {
			throw new NullPointerException();
		}
		// Patterns passed to later calls are ignored, and this field is never null, so getPattern
		// does not throw here.
		this.pattern = pattern;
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
		FixedPatternFilter other = (FixedPatternFilter) obj;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		return true;
	}

	/**
	 * Demo: prints "*test*", then "\*test\*", then true for the equal value and false for null.
	 */
	public static void main(String[] args) {
		LiteralFilter filter1 = new FixedPatternFilter(EcorePackage.eINSTANCE.getEAnnotation_Source(), "*test*", false);
		System.out.println(filter1.getPattern());
		System.out.println(filter1.serializedFilter(null));
		System.out.println(filter1.matches("*test*", new String[0]));
		System.out.println(filter1.matches(null, new String[0]));
	}
	
}
