package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.util.EListUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Project</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getOwnedSections <em>Owned Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getUserParts <em>User Parts</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getName <em>Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getProjectUsages <em>Project Usages</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getSections <em>Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getShared <em>Shared</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getUsed <em>Used</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getDescription <em>Description</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getFeatures <em>Features</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getId <em>Id</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getProperties <em>Properties</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getProjectUsers <em>Project Users</em>}</li>
 * </ul>
 * </p>
 *
 */

public class ProjectImpl extends EObjectImpl implements LocalProject
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    private static final EListUtil.ItemFilter<LocalDataSection> SHARED_FILTER =
            new EListUtil.ItemFilter<LocalDataSection>()
            {
                public boolean isAcceptable(LocalDataSection acceptable)
                {
                    return acceptable.isShared();
                }
            };

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.PROJECT;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>Owned Sections</b></em>' containment
     * reference list. The list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
     * <p> If the meaning of the '<em>Owned Sections</em>' containment
     * reference list isn't clear, there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Owned Sections</em>' containment reference
     *         list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_OwnedSections()
     * @generated
     */
    public EList<LocalDataSection> getOwnedSections()
    {
        return (EList<LocalDataSection>)eGet(ProjectPackage.Literals.PROJECT__OWNED_SECTIONS,
                true);
    }

    /**
     * Returns the value of the '<em><b>User Parts</b></em>' containment
     * reference list. The list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalUserPart}.
     * <p> If the meaning of the '<em>User Parts</em>' containment reference
     * list isn't clear, there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>User Parts</em>' containment reference
     *         list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_UserParts()
     * @generated
     */
    public EList<LocalUserPart> getUserParts()
    {
        return (EList<LocalUserPart>)eGet(ProjectPackage.Literals.PROJECT__USER_PARTS, true);
    }

    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute. <!--
     * begin-user-doc -->
     * <p> If the meaning of the '<em>Name</em>' attribute isn't clear, there
     * really should be more of a description here... </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Name</em>' attribute.
     * @see #setName(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Name()
     * @generated
     */
    public String getName()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT__NAME, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getName
     * <em>Name</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @param newName the new value of the '<em>Name</em>' attribute.
     * @see #getName()
     * @generated
     */
    public void setName(String newName)
    {
        eSet(ProjectPackage.Literals.PROJECT__NAME, newName);
    }

    /**
     * Returns the value of the '<em><b>Project Usages</b></em>' containment
     * reference list. The list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.ProjectUsage}.
     * <p> If the meaning of the '<em>Project Usages</em>' containment
     * reference list isn't clear, there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Project Usages</em>' containment reference
     *         list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_ProjectUsages()
     * @generated
     */
    public EList<ProjectUsage> getProjectUsages()
    {
        return (EList<ProjectUsage>)eGet(ProjectPackage.Literals.PROJECT__PROJECT_USAGES, true);
    }

    /**
     * Returns the value of the '<em><b>Sections</b></em>' reference list. The
     * list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
     * <p> If the meaning of the '<em>Sections</em>' reference list isn't clear,
     * there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Sections</em>' reference list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Sections()
     * @generated
     */
    public EList<LocalDataSection> getSections()
    {
        return (EList<LocalDataSection>)eGet(ProjectPackage.Literals.PROJECT__SECTIONS, true);
    }

    public EList<LocalDataSection> getShared()
    {
        return (EList<LocalDataSection>)eGet(ProjectPackage.Literals.PROJECT__SHARED, true);
    }

    /**
     * Returns the value of the '<em><b>Used</b></em>' list. The list contents
     * are of type {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
     * @return the value of the '<em>Used</em>' list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Used()
     */
    public EList<LocalDataSection> getUsed()
    {
        return (EList<LocalDataSection>)eGet(ProjectPackage.Literals.PROJECT__USED, true);
    }

    /**
     * Returns the value of the '<em><b>Description</b></em>' attribute. <!--
     * begin-user-doc -->
     * <p> If the meaning of the '<em>Description</em>' attribute isn't clear,
     * there really should be more of a description here... </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Description</em>' attribute.
     * @see #setDescription(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Description()
     * @generated
     */
    public String getDescription()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT__DESCRIPTION, true);
    }

    /**
     * Sets the value of the
     * '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getDescription
     * <em>Description</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @param newDescription the new value of the '<em>Description</em>'
     *            attribute.
     * @see #getDescription()
     * @generated
     */
    public void setDescription(String newDescription)
    {
        eSet(ProjectPackage.Literals.PROJECT__DESCRIPTION, newDescription);
    }

    /**
     * Returns the value of the '<em><b>Features</b></em>' containment
     * reference list. The list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalProjectFeature}.
     * <p> If the meaning of the '<em>Features</em>' containment reference list
     * isn't clear, there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Features</em>' containment reference list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Features()
     * @generated
     */
    public EList<LocalProjectFeature> getFeatures()
    {
        return (EList<LocalProjectFeature>)eGet(ProjectPackage.Literals.PROJECT__FEATURES, true);
    }

    /**
     * Returns the value of the '<em><b>Id</b></em>' attribute. <!--
     * begin-user-doc -->
     * <p> If the meaning of the '<em>Id</em>' attribute isn't clear, there
     * really should be more of a description here... </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Id</em>' attribute.
     * @see #setId(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Id()
     * @generated
     */
    public String getId()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT__ID, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectImpl#getId
     * <em>Id</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @param newId the new value of the '<em>Id</em>' attribute.
     * @see #getId()
     * @generated
     */
    public void setId(String newId)
    {
        eSet(ProjectPackage.Literals.PROJECT__ID, newId);
    }

    /**
     * Returns the value of the '<em><b>Properties</b></em>' map. The key is of
     * type {@link java.lang.String}, and the value is of type
     * {@link java.lang.String}, <!-- begin-user-doc --> <p> If the meaning of
     * the '<em>Properties</em>' map isn't clear, there really should be more of
     * a description here... </p> <!-- end-user-doc -->
     * @return the value of the '<em>Properties</em>' map.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_Properties()
     * @generated
     */
    public EMap<String, String> getProperties()
    {
        return (EMap<String, String>)eGet(ProjectPackage.Literals.PROJECT__PROPERTIES, true);
    }

    /**
     * Returns the value of the '<em><b>Project Users</b></em>' containment
     * reference list. The list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalProjectUser}.
     * <p> If the meaning of the '<em>Project Users</em>' containment reference
     * list isn't clear, there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Project Users</em>' containment reference
     *         list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProject_ProjectUsers()
     * @generated
     */
    public EList<LocalProjectUser> getProjectUsers()
    {
        return (EList<LocalProjectUser>)eGet(ProjectPackage.Literals.PROJECT__PROJECT_USERS,
                true);
    }

    @Override
    public Object eGet(EStructuralFeature eFeature, boolean resolve, boolean coreType)
    {
        Object value = null;
        value = super.eGet(eFeature, resolve, coreType);
        return value;
    }

}
