/*
 * Holds one EMF reference entry, namely its source object, EReference, int index and target
 * object, all fixed at construction, as passed to MountingListener link callbacks.
 */
package com.quadalin.ci.persistence.local.internal.mounting;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ObjectLink
{
	private EObject source;
	private EReference reference;
	private int index;
	private EObject target;

	public ObjectLink(EObject source, EReference reference, int index, EObject target)
	{
		super();
		this.source = source;
		this.reference = reference;
		this.index = index;
		this.target = target;
	}

	public EObject getSource()
	{
		return source;
	}

	public EReference getReference()
	{
		return reference;
	}

	public int getIndex()
	{
		return index;
	}

	public EObject getTarget()
	{
		return target;
	}
}
