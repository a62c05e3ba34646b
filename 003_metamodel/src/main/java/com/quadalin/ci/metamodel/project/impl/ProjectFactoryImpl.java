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
		try {
			// A factory already registered for this namespace URI is reused, so all callers share
			// one instance. A new one is created only when none is registered or the lookup fails.
			ProjectFactory theProjectFactory = (ProjectFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/project/1.0");
			if (theProjectFactory != null) {
				return theProjectFactory;
			}
		}
		catch (Exception exception) {
			// Lookup failures are logged, not rethrown, and fall through to a fresh factory.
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

	public EObject create(EClass eClass) {
		// The case numbers are the classifier IDs assigned by the package. They must match its
		// classifier order, or create returns objects of the wrong type.
		switch (eClass.getClassifierID()) {
			case 0: return createProjectFeature();
			case 1: return createProjectUser();
			case 2: return createProjectUsage();
			case 3: return createUserPart();
			case 4: return createDataSection();
			case 5: return createProject();
			case 6: return createSharePoint();
			case 7: return createMountPoint();
			case 8: return (EObject)createStringToStringMap();
			case 9: return createProxySharePoint();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			// Only the URI data type, with ID 10, can be converted from text and back.
			case 10:
				return createURIFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 10:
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

	public URI createURIFromString(EDataType eDataType, String initialValue) {
		// Null and empty text both give a null URI; for example, "" yields null rather than an
		// empty URI.
		return (initialValue == null || initialValue.length() == 0) ? null : URI.createURI(initialValue);
	}

	public String convertURIToString(EDataType eDataType, Object instanceValue) {
		
		// Null or non-URI values become "", which createURIFromString turns back into null.
		return (instanceValue != null && instanceValue instanceof URI) ? ((URI) instanceValue).toString() : "";
	}

	public ProjectPackage getProjectPackage() {
		return (ProjectPackage)getEPackage();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static ProjectPackage getPackage() {
		return ProjectPackage.eINSTANCE;
	}

}
