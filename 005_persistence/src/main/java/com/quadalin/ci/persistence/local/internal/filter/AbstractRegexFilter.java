/*
 * Base for filters whose serialized form is the effective pattern passed through
 * WildcardConverter.toRegex; subclasses supply matching and the pattern.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import org.eclipse.emf.ecore.EAttribute;

public abstract class AbstractRegexFilter extends AbstractAttributeFilter {

	public AbstractRegexFilter(EAttribute attribute) {
		super(attribute);
	}
	
	@Override
	protected String serialize(String aString) {
		return WildcardConverter.toRegex(aString);
	}
	
}
