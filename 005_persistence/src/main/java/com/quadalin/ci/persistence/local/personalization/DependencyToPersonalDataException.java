package com.quadalin.ci.persistence.local.personalization;

import com.quadalin.ci.persistence.PersistenceRuntimeException;

import org.eclipse.emf.ecore.EObject;

/**
 * This exception is thrown when it is detected that object in common part of
 * personalized project has a dependency (reference) to object in personal part
 * of personalized project.
 * 
 * 
 */
public class DependencyToPersonalDataException
    extends PersistenceRuntimeException
{
    /**
     * Fixed value. Keep it unchanged so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates instance od this exception with given objects causing dependency.
     * 
     * @param object
     *            non personalized object (located in common resource) that is
     *            source of dependency
     * @param value
     *            an object (located in personal resource) referenced by non
     *            personalized object. This object (value) forms dependency from
     *            object to value
     */
    public DependencyToPersonalDataException(EObject object, EObject value)
    {
        // Both objects are rendered through toString, and a null one appears as "null". The result
        // has the form "An object A in common resource has a dependency (reference) to object B in
        // personal resource".
        super(new StringBuilder().append("An object ").append(object)
            .append(
                " in common resource has a dependency (reference) to object ")
            .append(value).append(" in personal resource").toString());
    }
}
