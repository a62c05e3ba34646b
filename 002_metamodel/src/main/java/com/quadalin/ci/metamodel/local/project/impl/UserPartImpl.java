package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.util.CastUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>User Part</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.UserPartImpl#getUser <em>User</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.UserPartImpl#getSections
 * <em>Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.UserPartImpl#getProject <em>Project</em>}</li>
 * </ul>
 * </p>
 * 
 * 
 */

public class UserPartImpl extends EObjectImpl implements LocalUserPart
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.USER_PART;
    }

    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>User</b></em>' reference. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>User</em>' reference isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>User</em>' reference.
     * @see #setUser(LocalProjectUser)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_User()
     * @generated
     */
    public LocalProjectUser getUser()
    {
        return (LocalProjectUser)eGet(ProjectPackage.Literals.USER_PART__USER, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.UserPartImpl#getUser
     * <em>User</em>}' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newUser the new value of the '<em>User</em>' reference.
     * @see #getUser()
     * @generated
     */
    public void setUser(LocalProjectUser newUser)
    {
        eSet(ProjectPackage.Literals.USER_PART__USER, newUser);
    }

    /**
     * Returns the value of the '<em><b>Sections</b></em>' attribute list. The
     * list contents are of type
     * {@link com.quadalin.ci.metamodel.local.project.LocalDataSection}.
     * <p> If the meaning of the '<em>Sections</em>' attribute list isn't clear,
     * there really should be more of a description here... </p>
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Sections</em>' attribute list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_Sections()
     * @generated
     */
    public EList<LocalDataSection> getSections()
    {
        return (EList<LocalDataSection>)eGet(ProjectPackage.Literals.USER_PART__SECTIONS, true);
    }

    /**
     * Returns the value of the '<em><b>Project</b></em>' container reference. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Project</em>' container reference isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Project</em>' container reference.
     * @see #setProject(LocalProject)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getUserPart_Project()
     * @generated
     */
    public LocalProject getProject()
    {
        return (LocalProject)eGet(ProjectPackage.Literals.USER_PART__PROJECT, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.UserPartImpl#getProject
     * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newProject the new value of the '<em>Project</em>' container reference.
     * @see #getProject()
     * @generated
     */
    public void setProject(LocalProject newProject)
    {
        eSet(ProjectPackage.Literals.USER_PART__PROJECT, newProject);
    }

    public void setUser(ProjectUser value)
    {
        setUser(CastUtil.castOrFail(LocalProjectUser.class, value));
    }

    public void setProject(Project value)
    {
        setProject(CastUtil.castOrFail(LocalProject.class, value));
    }

}
