package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.CommonprojectPackage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance
 * hierarchy. It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model, starting with the actual class of the object and proceeding up the
 * inheritance hierarchy until a non-null result is returned, which is the
 * result of the switch. <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage
 * @generated
 */
public class CommonprojectSwitch<T> extends Switch<T>
{
    /**
     * The cached model package <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
    protected static CommonprojectPackage modelPackage;

    /**
     * Creates an instance of the switch. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
    public CommonprojectSwitch()
    {
        if(modelPackage == null)
        {
            modelPackage = CommonprojectPackage.eINSTANCE;
        }
    }

    /**
     * Checks whether this is a switch for the given package. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @param ePackage the package in question.
     * @return whether this is a switch for the given package.
     * @generated
     */
    protected boolean isSwitchFor(EPackage ePackage)
    {
        return ePackage == modelPackage;
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a
     *         <code>caseXXX</code> call.
     * @generated
     */
    @Override
    protected T doSwitch(int classifierID, EObject theEObject)
    {
        switch(classifierID)
        {
            case 0:
            {
                DataSection dataSection = (DataSection)theEObject;
                T result = caseDataSection(dataSection);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            case 1:
            {
                Project project = (Project)theEObject;
                T result = caseProject(project);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            case 2:
            {
                ProjectFeature projectFeature = (ProjectFeature)theEObject;
                T result = caseProjectFeature(projectFeature);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            case 3:
            {
                ProjectUser projectUser = (ProjectUser)theEObject;
                T result = caseProjectUser(projectUser);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            case 4:
            {
                UserPart userPart = (UserPart)theEObject;
                T result = caseUserPart(userPart);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            case 5:
            {
                AbstractProjectUsage abstractProjectUsage =
                    (AbstractProjectUsage)theEObject;
                T result = caseAbstractProjectUsage(abstractProjectUsage);
                if(result == null)
                    result = defaultCase(theEObject);
                return result;
            }
            default:
                return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.DataSection <em>Data Section</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>Data Section</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseDataSection(DataSection object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.Project <em>Project</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>Project</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseProject(Project object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.ProjectFeature <em>Feature</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>Feature</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseProjectFeature(ProjectFeature object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.ProjectUser <em>User</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>User</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseProjectUser(ProjectUser object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.UserPart <em>User Part</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>User Part</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseUserPart(UserPart object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.quadalin.ci.metamodel.project.AbstractProjectUsage <em>Abstract Project Usage</em>}'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>Abstract Project Usage</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAbstractProjectUsage(AbstractProjectUsage object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!--
     * begin-user-doc --> This implementation returns null; returning
     * a non-null result will terminate the switch, but this is the
     * last case anyway. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of
     *         '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    @Override
    public T defaultCase(EObject object)
    {
        return null;
    }

} //CommonprojectSwitch
