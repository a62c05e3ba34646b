package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.UserPart;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance hierarchy. It supports the call
 * {@link #doSwitch(EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object and proceeding up the inheritance hierarchy until a non-null result is
 * returned, which is the result of the switch. <!-- end-user-doc -->
 * 
 * @see com.quadalin.ci.metamodel.project.ProjectPackage
 */
public class ProjectSwitch<T> extends Switch<T> {
	
	/**
	 * Copyright string to be present in the resulting code<!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 */
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	/**
	 * The cached model package <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	protected static ProjectPackage modelPackage;

	/**
	 * <!-- begin-user-doc --> Creates an instance of the switch. <!-- end-user-doc -->
	 */
	public ProjectSwitch() {
		// modelPackage is static and shared by every switch instance. Each constructor can only
		// store ProjectPackage.eINSTANCE, so a repeated write leaves the same value in place.
		if (modelPackage == null) {
			modelPackage = ProjectPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @parameter ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// This is an identity comparison, so only this exact package instance is dispatched by
		// classifier ID below. For any other package, the Switch base class moves on to the
		// object's first supertype instead.
		if (ePackage == modelPackage) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		// IDs 0 to 9 follow the classifier IDs of ProjectPackage, not the order of the case
		// methods below. If an ID and the object's class disagree, the cast throws
		// ClassCastException. No case here chains to another typed case. For example, a null from
		// caseProject goes straight to defaultCase and is not retried as caseProjectFeature.
		switch (classifierID) {
		case 0: {
			ProjectFeature projectFeature = (ProjectFeature) theEObject;
			T result = caseProjectFeature(projectFeature);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 1: {
			ProjectUser projectUser = (ProjectUser) theEObject;
			T result = caseProjectUser(projectUser);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 2: {
			ProjectUsage projectUsage = (ProjectUsage) theEObject;
			T result = caseProjectUsage(projectUsage);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 3: {
			UserPart userPart = (UserPart) theEObject;
			T result = caseUserPart(userPart);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 4: {
			DataSection dataSection = (DataSection) theEObject;
			T result = caseDataSection(dataSection);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 5: {
			Project project = (Project) theEObject;
			T result = caseProject(project);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 6: {
			SharePoint sharePoint = (SharePoint) theEObject;
			T result = caseSharePoint(sharePoint);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 7: {
			MountPoint mountPoint = (MountPoint) theEObject;
			T result = caseMountPoint(mountPoint);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 8: {
			// The object is an EObject that also implements Map.Entry. The cast to
			// Map.Entry<String, String> is unchecked, which is what the method's @SuppressWarnings
			// covers. A key or value of another type would not fail here, only later where it is
			// read as a String.
			Map.Entry<String, String> stringToStringMap = (Map.Entry<String, String>) theEObject;
			T result = caseStringToStringMap(stringToStringMap);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 9: {
			ProxySharePoint proxySharePoint = (ProxySharePoint) theEObject;
			T result = caseProxySharePoint(proxySharePoint);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Any ID outside 0 to 9 reaches only defaultCase. A classifier added to the package gets
		// no typed callback until a case is added here.
		default:
			return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Project</em>'. <!-- begin-user-doc --> This
	 * implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Project</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseProject(Project object) {
		// Subclasses override just the cases they need. Returning null from an override passes the
		// object on to defaultCase rather than ending the switch.
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Share Point</em>'. <!-- begin-user-doc -->
	 * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Share Point</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseSharePoint(SharePoint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mount Point</em>'. <!-- begin-user-doc -->
	 * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mount Point</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseMountPoint(MountPoint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>String To String Map</em>'. <!--
	 * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>String To String Map</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseStringToStringMap(Map.Entry<String, String> object) {
		// The entry arrives typed as Map.Entry rather than as a model interface, so an override
		// can read getKey and getValue without a cast of its own.
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Proxy Share Point</em>'. <!-- begin-user-doc
	 * --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Proxy Share Point</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseProxySharePoint(ProxySharePoint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Project Feature</em>'. <!-- begin-user-doc
	 * --> This implementation returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Project Feature</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseProjectFeature(ProjectFeature object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Project User</em>'. <!-- begin-user-doc -->
	 * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Project User</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseProjectUser(ProjectUser object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Project Usage</em>'. <!-- begin-user-doc -->
	 * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Project Usage</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseProjectUsage(ProjectUsage object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>User Part</em>'. <!-- begin-user-doc --> This
	 * implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Part</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseUserPart(UserPart object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Data Section</em>'. <!-- begin-user-doc -->
	 * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Data Section</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	public T caseDataSection(DataSection object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!-- begin-user-doc --> This
	 * implementation returns null; returning a non-null result will terminate the switch, but this is the last case
	 * anyway. <!-- end-user-doc -->
	 * 
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
	@Override
	public T defaultCase(EObject object) {
		// This is reached both after a typed case returns null and for unknown IDs. A non-null
		// value here becomes the result for every object no typed case handled. Leaving it null
		// makes doSwitch return null for those objects.
		return null;
	}

}
