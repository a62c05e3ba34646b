/*
 * Literal filter whose pattern is picked from each call's patterns array by an index set once
 * through prepare, so matching is string equality with that element.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import org.eclipse.emf.ecore.EAttribute;

public class PositionalLiteralFilter extends LiteralFilter
	implements IQueryConfigurableFilter {

	/**
	 * -1 until prepare; part of hashCode and equals.
	 */
	private int position = -1;
	
	public PositionalLiteralFilter(EAttribute attribute, boolean extended) {
		super(attribute, extended);
	}

	@Override
	public String effectivePattern(String[] patterns) {
		if (patterns.length == 0) {
			// An empty array yields null, which makes the inherited matches throw
			// IllegalStateException.
			return null;
		}
		// With prepare(0) and patterns {"a.c"}, matches("a.c") is true and matches("abc") is
		// false.
		if ((position >= 0) && (position < patterns.length)) {
			return patterns[position];
		}
		throw new IllegalStateException();
	}

	@Override
	public void prepare(int position) {
		if (this.position >= 0) {
			throw new IllegalStateException();
		}
		this.position = position;
	}

	@Override
	public int getPreparedPosition() {
		if (position < 0) {
			throw new IllegalStateException();
		}
		return position;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + position;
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
		PositionalLiteralFilter other = (PositionalLiteralFilter) obj;
		if (position != other.position)
			return false;
		return true;
	}

}
