/*
 * Base for query filters bound to one EMF attribute. Subclasses supply the pattern through
 * effectivePattern and its string form through serialize. serializedFilter chains the two and
 * keeps the result, and getPattern asks for the pattern with no call patterns. Equality rests on
 * the exact class and the attribute.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryFilter;

import org.eclipse.emf.ecore.EAttribute;

public abstract class AbstractAttributeFilter implements IQueryFilter {

	private static final String[] EMPTY_PATTERNS = new String[0];
	
	private final EAttribute attribute;
	
	/**
	 * Holds the first result of serializedFilter; later calls return it whatever patterns they
	 * pass, until reset clears it.
	 */
	private String cachedPattern;
	
	protected AbstractAttributeFilter(EAttribute attribute) {
		this.attribute = attribute;
	}
	
	protected abstract String serialize(String pattern);
	
	protected void reset() {
		cachedPattern = null;
	}
	
	/**
	 * Matching strategy.
	 */
	@Override
	public abstract boolean matches(String value, String[] patterns);
	
	@Override
	public String getPattern() {
		// Positional subclasses return null for an empty array, so for them this always throws.
		final String pattern = effectivePattern(EMPTY_PATTERNS);
		if (pattern == null) {
			throw new IllegalStateException();
		}
		return pattern;
	}

	@Override
	public abstract String effectivePattern(String[] patterns);
	
	@Override
	public final String serializedFilter(String[] patterns) {
		if (cachedPattern == null) {
			cachedPattern = serialize(effectivePattern(patterns));
		}
		return cachedPattern;
	}
	
	@Override
	public EAttribute getEAttribute() {
		return attribute;
	}
	
	@Override
	public int hashCode() {
		return 31 * 1 + ((attribute == null) ? 0 : attribute.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so filters of different subclasses on the same attribute are
		// never equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractAttributeFilter other = (AbstractAttributeFilter) obj;
		if (attribute == null) {
			if (other.attribute != null)
				return false;
		} else if (!attribute.equals(other.attribute))
			return false;
		return true;
	}

	
}
