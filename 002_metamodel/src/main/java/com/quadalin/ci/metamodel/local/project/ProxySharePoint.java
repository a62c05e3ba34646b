package com.quadalin.ci.metamodel.local.project;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * Modeled feature set of an entry in a data section's proxy share point list. Unlike SharePoint,
 * ID is a regular modeled attribute here. There is no getObjectURI, so code holding only this type
 * cannot ask for the shared object's URI.
 */
public interface ProxySharePoint extends EObject {
    /**
     * Interface fields are implicitly public static final. This string is a compile-time constant
     * and never part of the model data.
     */
    String copyright =
            " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

    /**
     * Returns the value of the '<em><b>Object</b></em>' reference.
     *
     * @return the value of the '<em>Object</em>' reference.
     * @see #setObject(EObject)
     */
    EObject getObject();

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.ProxySharePoint#getObject
     * <em>Object</em>}' reference.
     *
     * @param value the new value of the '<em>Object</em>' reference.
     * @see #getObject()
     */
    void setObject(EObject value);

    /**
     * Returns the value of the '<em><b>ID</b></em>' attribute.
     *
     * @return the value of the '<em>ID</em>' attribute.
     * @see #setID(String)
     */
    String getID();

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.ProxySharePoint#getID <em>ID</em>}' attribute.
     *
     * @param value the new value of the '<em>ID</em>' attribute.
     * @see #getID()
     */
    void setID(String value);

    /**
     * Returns the value of the '<em><b>Options</b></em>' map.
     * The key is of type {@link java.lang.String},
     * and the value is of type {@link java.lang.String}.
     *
     * @return the value of the '<em>Options</em>' map.
     */
    EMap<String, String> getOptions();

    /**
     * Returns the value of the '<em><b>Mounted Manually</b></em>' attribute.
     *
     * @return the value of the '<em>Mounted Manually</em>' attribute.
     * @see #setMountedManually(boolean)
     */
    boolean isMountedManually();

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.ProxySharePoint#isMountedManually
     * <em>Mounted
     * Manually</em>}' attribute.
     *
     * @param value the new value of the '<em>Mounted Manually</em>' attribute.
     * @see #isMountedManually()
     */
    void setMountedManually(boolean value);

    /**
     * Returns the value of the '<em><b>New</b></em>' attribute.
     *
     * @return the value of the '<em>New</em>' attribute.
     * @see #setNew(boolean)
     */
    boolean isNew();

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.ProxySharePoint#isNew <em>New</em>
     * }' attribute.
     *
     * @param value the new value of the '<em>New</em>' attribute.
     * @see #isNew()
     */
    void setNew(boolean value);

} // ProxySharePoint
