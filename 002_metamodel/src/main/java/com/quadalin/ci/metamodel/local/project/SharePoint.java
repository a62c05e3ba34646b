package com.quadalin.ci.metamodel.local.project;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object
 * '<em><b>Share Point</b></em>'.
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.SharePoint#getObject
 * <em>Object</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.SharePoint#getOptions
 * <em>Options</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.SharePoint#isMountedManually
 * <em>Mounted Manually</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.SharePoint#isNew
 * <em>New</em>}</li>
 * </ul>
 * </p>
 */
public interface SharePoint extends EObject {
    /**
     * As in ProxySharePoint, this is an implicitly static constant with no bearing on model state.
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
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.SharePoint#getObject <em>Object</em>}' reference.
     *
     * @param value the new value of the '<em>Object</em>' reference.
     * @see #getObject()
     */
    void setObject(EObject value);

    /**
     * Returns the value of the '<em><b>Options</b></em>' map. The key is of
     * type {@link java.lang.String}, and the value is of type
     * {@link java.lang.String}.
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
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.SharePoint#isMountedManually
     * <em>Mounted Manually</em>}' attribute.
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
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.SharePoint#isNew <em>New</em>}' attribute.
     *
     * @param value the new value of the '<em>New</em>' attribute.
     * @see #isNew()
     */
    void setNew(boolean value);

    /**
     * Declared after the modeled accessors and not listed among the supported features above. The
     * URI is EMF's org.eclipse.emf.common.util.URI, the same type the local project factory parses
     * from strings and writes back to them.
     */
    public URI getObjectURI();

    /**
     * ID is not listed among the supported features either, while ProxySharePoint declares it as a
     * modeled attribute. Mount points refer to a share point through their own getSharePointID
     * string.
     */
    public String getID();

    /**
     * The public modifier is implicit on interface methods.
     */
    public void setID(String id);

} // SharePoint
