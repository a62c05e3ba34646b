/*
 * Implements the ObjectDecoupler hook by passing each resource and object straight to
 * EcoreHelper.decoupleCrossReferences. It keeps no state of its own.
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.spi.proxy.ObjectDecoupler;
import com.quadalin.ci.persistence.local.util.EcoreHelper;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class CrossReferenceDecoupler implements ObjectDecoupler
{
	@Override
	public void decoupleCrossReferences(Resource res, EObject obj)
	{
		EcoreHelper.decoupleCrossReferences(res, obj);
	}
}
