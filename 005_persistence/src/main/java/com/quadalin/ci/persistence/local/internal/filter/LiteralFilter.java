/*
 * Base for filters that match by plain string equality with the effective pattern, while the
 * serialized form escapes every non-alphanumeric character with a backslash. It also reports an
 * extended flag fixed at construction, which takes part in equality.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import com.quadalin.ci.persistence.local.spi.query.ISendPatternOfFilterToServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;

public abstract class LiteralFilter extends AbstractAttributeFilter 
	implements ISendPatternOfFilterToServer {

	/**
	 * Unlike the wildcard escape set, * and ? are escaped here too.
	 */
	private static final Pattern ESCAPE_PATTERN = Pattern.compile("([^a-zA-Z0-9])");
	
	private boolean extended;
	
	protected LiteralFilter(EAttribute attribute, boolean extended) {
		super(attribute);
		this.extended = extended;
	}

	@Override
	protected String serialize(String pattern) {
		StringBuffer replaceBuffer = new StringBuffer();
		Matcher matcher = ESCAPE_PATTERN.matcher(pattern);
		while (matcher.find()) {
			// Each match gets a backslash, so "a.b" becomes "a\.b"; appendTail then adds the text
			// after the last match.
			matcher.appendReplacement(replaceBuffer, "\\\\$1");
		}
		matcher.appendTail(replaceBuffer);
		return replaceBuffer.toString();
	}
	
	@Override
	public boolean matches(String value, String[] patterns) {
		if (value == null) {
			return false;
		}
		final String pattern = effectivePattern(patterns);
		if (pattern == null) {
			throw new IllegalStateException();
		}
		// Case-sensitive and exact: with pattern "a.c", "abc" is false and "a.c" is true.
		return pattern.equals(value);
	}
	
	@Override
	public boolean isExtended() {
		return extended;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (extended ? 1231 : 1237);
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
		LiteralFilter other = (LiteralFilter) obj;
		if (extended != other.extended)
			return false;
		return true;
	}

}
