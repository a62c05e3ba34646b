package com.quadalin.ci.metamodel.local.project.util;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.local.project.ProxySharePoint;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 */
public class ProjectSwitch<T> extends Switch<T> {
    public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

    /**
     * The cached model package
     */
    protected static ProjectPackage modelPackage;

    /**
     * Creates an instance of the switch.
     */
    public ProjectSwitch() {
        // Cached once in a static field shared by all switch instances, just like the factory.
        if (modelPackage == null) {
            modelPackage = ProjectPackage.eINSTANCE;
        }
    }

    /**
     * Checks whether this is a switch for the given package.
     */
    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        // Identity comparison: only the exact ProjectPackage instance gets the classifier-ID
        // dispatch below. For classes from other packages, the base Switch walks their supertypes
        // instead.
        return ePackage == modelPackage;
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     */
    @Override
    protected T doSwitch(int classifierID, EObject theEObject) {
        // The case numbers are ProjectPackage classifier IDs, tied to the casts that follow. If
        // the package is renumbered, these cases must change with it. Within each case the local
        // case is tried first, then the common supertype case, then defaultCase. The first
        // non-null result ends the switch.
        switch (classifierID) {
            case 0: {
                LocalProjectFeature projectFeature = (LocalProjectFeature)theEObject;
                T result = caseProjectFeature(projectFeature);
                if (result == null) {
                    // Reached only when the local case returned null. This lets a subclass handle
                    // local and common project features with a single override.
                    result = caseCommonproject_ProjectFeature(projectFeature);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 1: {
                LocalProjectUser projectUser = (LocalProjectUser)theEObject;
                T result = caseProjectUser(projectUser);
                if (result == null) {
                    result = caseCommonproject_ProjectUser(projectUser);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 2: {
                ProjectUsage projectUsage = (ProjectUsage)theEObject;
                T result = caseProjectUsage(projectUsage);
                if (result == null) {
                    result = caseAbstractProjectUsage(projectUsage);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 3: {
                LocalUserPart userPart = (LocalUserPart)theEObject;
                T result = caseUserPart(userPart);
                if (result == null) {
                    result = caseCommonproject_UserPart(userPart);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 4: {
                LocalDataSection dataSection = (LocalDataSection)theEObject;
                T result = caseDataSection(dataSection);
                if (result == null) {
                    result = caseCommonproject_DataSection(dataSection);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 5: {
                LocalProject project = (LocalProject)theEObject;
                T result = caseProject(project);
                if (result == null) {
                    result = caseCommonproject_Project(project);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 6: {
                // No supertype case is tried here: a null from caseSharePoint goes straight to
                // defaultCase. The same holds for the mount point, map entry and proxy share point
                // cases.
                SharePoint sharePoint = (SharePoint)theEObject;
                T result = caseSharePoint(sharePoint);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 7: {
                MountPoint mountPoint = (MountPoint)theEObject;
                T result = caseMountPoint(mountPoint);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 8: {                
                // The entry class is an EObject that also implements Map.Entry. The cast is
                // unchecked because of erasure, so key and value types are not verified here.
                @SuppressWarnings("unchecked") Map.Entry<String, String> stringToStringMap = (Map.Entry<String, String>)theEObject;
                T result = caseStringToStringMap(stringToStringMap);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case 9: {
                ProxySharePoint proxySharePoint = (ProxySharePoint)theEObject;
                T result = caseProxySharePoint(proxySharePoint);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            // Any other classifier ID goes straight to defaultCase, including IDs for classes
            // later added to the package without a case here.
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Project</em>'.
     */
    public T caseProject(LocalProject object) {
        // Every caseXXX returns null so the switch moves on. Subclasses override only the cases
        // they need, and a non-null result is returned as is.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Share Point</em>'.
     */
    public T caseSharePoint(SharePoint object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Mount Point</em>'.
     */
    public T caseMountPoint(MountPoint object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>String To String Map</em>'.
     */
    public T caseStringToStringMap(Map.Entry<String, String> object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Proxy Share Point</em>'.
     */
    public T caseProxySharePoint(ProxySharePoint object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Commonproject Project Feature</em>'.
     */
    public T caseCommonproject_ProjectFeature(ProjectFeature object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Commonproject Project User</em>'.
     */
    public T caseCommonproject_ProjectUser(ProjectUser object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Abstract Project Usage</em>'.
     */
    public T caseAbstractProjectUsage(AbstractProjectUsage object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Commonproject User Part</em>'.
     */
    public T caseCommonproject_UserPart(UserPart object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Commonproject Data Section</em>'.
     */
    public T caseCommonproject_DataSection(DataSection object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Commonproject Project</em>'.
     */
    public T caseCommonproject_Project(Project object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Project Feature</em>'.
     */
    public T caseProjectFeature(LocalProjectFeature object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Project User</em>'.
     */
    public T caseProjectUser(LocalProjectUser object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Project Usage</em>'.
     */
    public T caseProjectUsage(ProjectUsage object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>User Part</em>'.
     */
    public T caseUserPart(LocalUserPart object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Data Section</em>'.
     */
    public T caseDataSection(LocalDataSection object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     */
    public T defaultCase(EObject object) {
        // Last resort. Returning null here makes doSwitch return null for the object.
        return null;
    }

} //ProjectSwitch
