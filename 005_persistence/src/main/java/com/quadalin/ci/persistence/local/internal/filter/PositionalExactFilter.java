/*
 * Filter whose pattern is picked from each call's patterns array by an index set once through
 * prepare. The chosen string is compiled as a regular expression on every matches call and must
 * match the whole value.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

public class PositionalExactFilter extends AbstractExactFilter
	implements IQueryConfigurableFilter {

	/**
	 * -1 means not prepared; it feeds hashCode and equals, so prepare changes both.
	 */
	private int position = -1;
	
	public PositionalExactFilter(EAttribute attribute) {
		super(attribute);
	}
	
	@Override
	public boolean matches(String value, String[] patterns) {
		if (value == null) {
			return false;
		}
		// The raw pattern is compiled as a regex, so "a.c" matches "abc". It is taken from the
		// patterns of each call. An invalid pattern throws PatternSyntaxException.
		Pattern p = Pattern.compile(serialize(effectivePattern(patterns)));
		Matcher m = p.matcher(value);
		return m.matches();
	}
	
	@Override
	public String effectivePattern(String[] patterns) {
		if (patterns.length == 0) {
			return null;
		}
		// With prepare(1) and patterns {"x", "a.c"} this returns "a.c"; an unprepared filter or an
		// index past the end throws.
		if ((position >= 0) && (position < patterns.length)) {
			return patterns[position];
		}
		throw new IllegalStateException();
	}

	@Override
	public void prepare(int position) {
		// Only a non-negative position blocks a second call; a negative argument leaves the filter
		// unprepared.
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
		PositionalExactFilter other = (PositionalExactFilter) obj;
		if (position != other.position)
			return false;
		return true;
	}

	
	
	
	

}
