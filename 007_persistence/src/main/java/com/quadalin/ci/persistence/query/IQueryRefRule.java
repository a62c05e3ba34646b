/*
 * Gives the EReference chain that both in-reference and out-reference rules follow.
 */
package com.quadalin.ci.persistence.query;

import java.util.List;

import org.eclipse.emf.ecore.EReference;

/** Reference rules */
public interface IQueryRefRule
{
	public List<EReference> getRefChain();
}
