package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.ProjectPackage;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>String To String Map</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.StringToStringMapImpl#getTypedKey
 * <em>Key</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.StringToStringMapImpl#getTypedValue
 * <em>Value</em>}</li>
 * </ul>
 * </p>
 * 
 * 
 */

public class StringToStringMapImpl extends EObjectImpl implements BasicEMap.Entry<String, String>
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.STRING_TO_STRING_MAP;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>Key</b></em>' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @return the value of the '<em>Key</em>' attribute.
     * @see #setTypedKey(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getStringToStringMap_Key()
     * @generated
     */
    public String getTypedKey()
    {
        return (String)eGet(ProjectPackage.Literals.STRING_TO_STRING_MAP__KEY, true);
    }

    /**
     * Sets the value of the
     * '{@link com.quadalin.ci.metamodel.local.project.impl.StringToStringMapImpl#getTypedKey
     * <em>Key</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newKey the new value of the '<em>Key</em>' attribute.
     * @see #getTypedKey()
     * @generated
     */
    public void setTypedKey(String newKey)
    {
        eSet(ProjectPackage.Literals.STRING_TO_STRING_MAP__KEY, newKey);
    }

    /**
     * Returns the value of the '<em><b>Value</b></em>' attribute. <!--
     * begin-user-doc --> <p> If the meaning of the '<em>Value</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Value</em>' attribute.
     * @see #setTypedValue(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getStringToStringMap_Value()
     * @generated
     */
    public String getTypedValue()
    {
        return (String)eGet(ProjectPackage.Literals.STRING_TO_STRING_MAP__VALUE, true);
    }

    /**
     * Sets the value of the
     * '{@link com.quadalin.ci.metamodel.local.project.impl.StringToStringMapImpl#getTypedValue
     * <em>Value</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newValue the new value of the '<em>Value</em>' attribute.
     * @see #getTypedValue()
     * @generated
     */
    public void setTypedValue(String newValue)
    {
        eSet(ProjectPackage.Literals.STRING_TO_STRING_MAP__VALUE, newValue);
    }

    protected int hash = -1;

    public int getHash()
    {
        if (hash == -1)
        {
            Object theKey = getKey();
            hash = theKey == null ? 0 : theKey.hashCode();
        }
        return hash;
    }

    public void setHash(int hash)
    {
        this.hash = hash;
    }

    public String getKey()
    {
        return getTypedKey();
    }

    public void setKey(String key)
    {
        setTypedKey(key);
    }

    public String getValue()
    {
        return getTypedValue();
    }

    public String setValue(String value)
    {
        String oldValue = getValue();
        setTypedValue(value);
        return oldValue;
    }

    public EMap<String, String> getEMap()
    {
        EObject container = eContainer();
        return container == null ? null : (EMap<String, String>)container.eGet(eContainmentFeature());
    }

}
