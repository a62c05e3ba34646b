/*
 * Base for filters whose serialized form is the effective pattern unchanged; subclasses still
 * supply matching and the pattern.
 */
package com.quadalin.ci.persistence.local.internal.filter;

import org.eclipse.emf.ecore.EAttribute;

public abstract class AbstractExactFilter extends AbstractAttributeFilter {

	public AbstractExactFilter(EAttribute attribute) {
		super(attribute);
	}
	
	@Override
	protected String serialize(String aString) {
		return aString;
	}
	
}
