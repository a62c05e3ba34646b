/*
 * Describes an EObject point with a string ID and string key-value options.
 */
package com.quadalin.ci.persistence.sharing;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public interface ISharePoint {
	String getID();
	Map<String, String> getOptions();
	EObject getPoint();
}
