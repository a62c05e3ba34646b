package com.quadalin.ci.persistence.query;

import java.util.Collection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/** Registry of changes used by {@link IQueryService} */
public interface IQueryChangeRegistry
{
	/**
	 * Drops all registered changes, both the per-object ones and those recorded by attribute
	 * value.
	 */
	public void clear();

	public void added(EObject eObject);

	public void removed(EObject eObject);

	public void updated(EObject eObject);

	/**
	 * The attribute variants register an object under one attribute value, which
	 * getObjectsByAttribute and getAllRegisteredValuesByAttribute later read.
	 */
	public void addedByAttribute(EObject eObject, EAttribute eattr, Object attrValue);

	public void removedByAttribute(EObject eObject, EAttribute eattr, Object attrValue);

	/**
	 * Takes both the previous and the new attribute value of the object.
	 */
	public void updatedByAttribute(EObject eObject, EAttribute eattr, Object oldAttrValue, Object newAttrValue);

	/**
	 * Returns all values registered for the given attribute.
	 * 
	 * @param eattr
	 *            An EAttribute.
	 * @return Collection of registered values of the attribute.
	 */
	public Collection<Object> getAllRegisteredValuesByAttribute(EAttribute eattr);

	/**
	 * Returns the objects registered for the given attribute value.
	 * 
	 * @param eattr
	 *            An EAttribute.
	 * @param attrValue
	 *            [Possibly Null] The value of attribute that is checked.
	 * @return Registered objects for the attribute value.
	 */
	public Object getObjectsByAttribute(EAttribute eattr, Object attrValue);
}
