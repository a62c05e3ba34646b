package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.metamodel.local.project.sharing.SharedObjectResolutionHelper;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Share Point</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getObject <em>Object</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getOptions <em>Options</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#isMountedManually
 * <em>Mounted Manually</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#isNew <em>New</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getObjectURI
 * <em>Object URI</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getID <em>ID</em>}</li>
 * </ul>
 * </p>
 * 
 * 
 */

public class SharePointImpl extends EObjectImpl implements SharePoint
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.SHARE_POINT;
    }

    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>Object</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Object</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Object</em>' attribute.
     * @see #setObject(EObject)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getSharePoint_Object()
     * @generated NOT
     */
    public EObject getObject()
    {
        return SharedObjectResolutionHelper.getSharedObject(this);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getObject
     * <em>Object</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newObject the new value of the '<em>Object</em>' attribute.
     * @see #getObject()
     * @generated
     */
    public void setObject(EObject newObject)
    {
        eSet(ProjectPackage.Literals.SHARE_POINT__OBJECT, newObject);

    }

    /**
     * Returns the value of the '<em><b>Options</b></em>' map. The key is of type
     * {@link java.lang.String}, and the value is of type {@link java.lang.String}, <!--
     * begin-user-doc --> <p> If the meaning of the '<em>Options</em>' map isn't clear, there really
     * should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Options</em>' map.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getSharePoint_Options()
     * @generated
     */
    public EMap<String, String> getOptions()
    {
        return (EMap<String, String>)eGet(ProjectPackage.Literals.SHARE_POINT__OPTIONS, true);
    }

    /**
     * Returns the value of the '<em><b>Mounted Manually</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Mounted Manually</em>' attribute isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Mounted Manually</em>' attribute.
     * @see #setMountedManually(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getSharePoint_MountedManually()
     * @generated
     */
    public boolean isMountedManually()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.SHARE_POINT__MOUNTED_MANUALLY, true))
                .booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#isMountedManually
     * <em>Mounted Manually</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newMountedManually the new value of the '<em>Mounted Manually</em>' attribute.
     * @see #isMountedManually()
     * @generated
     */
    public void setMountedManually(boolean newMountedManually)
    {
        eSet(ProjectPackage.Literals.SHARE_POINT__MOUNTED_MANUALLY,
                newMountedManually ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>New</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>New</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>New</em>' attribute.
     * @see #setNew(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getSharePoint_New()
     * @generated
     */
    public boolean isNew()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.SHARE_POINT__NEW, true)).booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#isNew
     * <em>New</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newNew the new value of the '<em>New</em>' attribute.
     * @see #isNew()
     * @generated
     */
    public void setNew(boolean newNew)
    {
        eSet(ProjectPackage.Literals.SHARE_POINT__NEW, newNew ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the URI of the shared object, read without resolving the reference.
     */
    public URI getObjectURI()
    {
        EObject object = (EObject)eGet(ProjectPackage.Literals.SHARE_POINT__OBJECT, false);
        return object == null ? null : EcoreUtil.getURI(object);
    }

    /**
     * Returns the value of the '<em><b>ID</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>ID</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>ID</em>' attribute.
     * @see #setID(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getSharePoint_ID()
     * @generated
     */
    public String getID()
    {
        return (String)eGet(ProjectPackage.Literals.SHARE_POINT__ID, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.SharePointImpl#getID
     * <em>ID</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newID the new value of the '<em>ID</em>' attribute.
     * @see #getID()
     * @generated
     */
    public void setID(String newID)
    {
        eSet(ProjectPackage.Literals.SHARE_POINT__ID, newID);
    }

}
