/*
 * Creates instances of the project model's classes and converts the model's URI data type to and
 * from text. The static init method first asks EMF's global package registry for the factory
 * registered under the project namespace URI, and only constructs a new ProjectFactoryImpl if none
 * is registered or the lookup throws. The create method switches on the requested EClass's
 * classifier ID and calls one dedicated create method per class. The text conversions switch on
 * the data type's classifier ID in the same way, and any ID not listed raises
 * IllegalArgumentException.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.UserPart;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class ProjectFactoryImpl extends EFactoryImpl implements ProjectFactory {

	
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";  

	/**
	 * Creates the default factory implementation.
	 */
	public static ProjectFactory init() {
		// A registry failure is only logged through EcorePlugin and control falls through to the
		// fresh factory below, so init always returns a usable factory and never null.
		try {
			ProjectFactory theProjectFactory = (ProjectFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/project/1.0");
			if (theProjectFactory != null) {
				return theProjectFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new ProjectFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public ProjectFactoryImpl() {
		super();
	}

	/**
	 * Classifier IDs are matched against the ProjectPackage constants, so a class added to the
	 * package needs its own case here or create will reject it.
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case ProjectPackage.PROJECT_FEATURE: return createProjectFeature();
			case ProjectPackage.PROJECT_USER: return createProjectUser();
			case ProjectPackage.PROJECT_USAGE: return createProjectUsage();
			case ProjectPackage.USER_PART: return createUserPart();
			case ProjectPackage.DATA_SECTION: return createDataSection();
			case ProjectPackage.PROJECT: return createProject();
			case ProjectPackage.SHARE_POINT: return createSharePoint();
			case ProjectPackage.MOUNT_POINT: return createMountPoint();
			// StringToStringMapImpl is declared as a Map.Entry, so the cast lets it be returned
			// through EMF's generic EObject creation path.
			case ProjectPackage.STRING_TO_STRING_MAP: return (EObject)createStringToStringMap();
			case ProjectPackage.PROXY_SHARE_POINT: return createProxySharePoint();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			// Only the URI data type can be converted from text and back.
			case ProjectPackage.URI:
				return createURIFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case ProjectPackage.URI:
				return convertURIToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	public Project createProject() {
		return new ProjectImpl();
	}

	public SharePoint createSharePoint() {
		return new SharePointImpl();
	}

	public MountPoint createMountPoint() {
		return new MountPointImpl();
	}

	public Map.Entry<String, String> createStringToStringMap() {
		return new StringToStringMapImpl();
	}

	public ProxySharePoint createProxySharePoint() {
		return new ProxySharePointImpl();
	}

	public ProjectFeature createProjectFeature() {
		return new ProjectFeatureImpl();
	}

	public ProjectUser createProjectUser() {
		return new ProjectUserImpl();
	}

	public ProjectUsage createProjectUsage() {
		return new ProjectUsageImpl();
	}

	public DataSection createDataSection() {
		return new DataSectionImpl();
	}

	public UserPart createUserPart() {
		return new UserPartImpl();
	}

	/**
	 * Null and empty text both give null rather than an empty URI, e.g. "" gives null while "a/b"
	 * gives the relative URI a/b.
	 */
	public URI createURIFromString(EDataType eDataType, String initialValue) {
		return (initialValue == null || initialValue.length() == 0) ? null : URI.createURI(initialValue);
	}

	public String convertURIToString(EDataType eDataType, Object instanceValue) {
		
		// Null or any non-URI value becomes the empty string, so a null URI converts to "" and
		// parses back to null through createURIFromString.
		return (instanceValue != null && instanceValue instanceof URI) ? ((URI) instanceValue).toString() : "";
	}

	/**
	 * Returns the package this factory instance is attached to, cast to the project package type.
	 */
	public ProjectPackage getProjectPackage() {
		return (ProjectPackage)getEPackage();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static ProjectPackage getPackage() {
		// Goes straight to the package singleton instead of asking a factory instance for its
		// package.
		return ProjectPackage.eINSTANCE;
	}

}
