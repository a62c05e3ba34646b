package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.util.CastUtil;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Project User</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUserImpl#getUserId <em>User
 * Id</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUserImpl#getProject
 * <em>Project</em>}</li>
 * </ul>
 * </p>
 * 
 * 
 */

public class ProjectUserImpl extends EObjectImpl implements LocalProjectUser
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.PROJECT_USER;
    }

    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>User Id</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>User Id</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>User Id</em>' attribute.
     * @see #setUserId(String)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUser_UserId()
     * @generated
     */
    public String getUserId()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USER__USER_ID, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUserImpl#getUserId
     * <em>User Id</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newUserId the new value of the '<em>User Id</em>' attribute.
     * @see #getUserId()
     * @generated
     */
    public void setUserId(String newUserId)
    {
        eSet(ProjectPackage.Literals.PROJECT_USER__USER_ID, newUserId);
    }

    /**
     * Returns the value of the '<em><b>Project</b></em>' container reference. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Project</em>' container reference isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Project</em>' container reference.
     * @see #setProject(LocalProject)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUser_Project()
     * @generated
     */
    public LocalProject getProject()
    {
        return (LocalProject)eGet(ProjectPackage.Literals.PROJECT_USER__PROJECT, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUserImpl#getProject
     * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newProject the new value of the '<em>Project</em>' container reference.
     * @see #getProject()
     * @generated
     */
    public void setProject(LocalProject newProject)
    {
        eSet(ProjectPackage.Literals.PROJECT_USER__PROJECT, newProject);
    }

    public void setProject(Project value)
    {
        setProject(CastUtil.castOrFail(LocalProject.class, value));
    }

}
