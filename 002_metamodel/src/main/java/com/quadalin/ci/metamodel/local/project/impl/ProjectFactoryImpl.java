/*
 * Creates instances of the local project model. The static init prefers the factory already
 * registered for the package namespace and otherwise builds this implementation. create maps each
 * EClass classifier ID to a dedicated create method that instantiates the matching Impl class.
 * createFromString and convertToString handle the package's one data type, a URI, through a
 * matching pair of helpers.
 */
package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectFactory;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.local.project.ProxySharePoint;
import com.quadalin.ci.metamodel.local.project.SharePoint;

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
    public static final String copyright =
            " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

    /**
     * Returns the factory registered for the package namespace, or a new default factory implementation.
     */
    public static ProjectFactory init() {
        try {
            ProjectFactory theProjectFactory =
                    (ProjectFactory) EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/project/1.0"); //$NON-NLS-1$
            if (theProjectFactory != null) {
                return theProjectFactory;
            }
        } catch (Exception exception) {
            // A failure during lookup, including a ClassCastException when the registered factory
            // is not a ProjectFactory, is logged and falls through to the default below instead of
            // propagating.
            EcorePlugin.INSTANCE.log(exception);
        }
        return new ProjectFactoryImpl();
    }

    @Override
    public EObject create(EClass eClass) {
        // The case numbers are classifier IDs assigned by ProjectPackage; for example, an EClass
        // with ID 7 yields a new MountPointImpl, and any ID outside 0 to 9 raises
        // IllegalArgumentException.
        switch (eClass.getClassifierID()) {
            case 0:
                return createProjectFeature();
            case 1:
                return createProjectUser();
            case 2:
                return createProjectUsage();
            case 3:
                return createUserPart();
            case 4:
                return createDataSection();
            case 5:
                return createProject();
            case 6:
                return createSharePoint();
            case 7:
                return createMountPoint();
            case 8:
                // The string-to-string map entry is typed as Map.Entry, so it is cast to EObject
                // to fit this method's return type.
                return (EObject) createStringToStringMap();
            case 9:
                return createProxySharePoint();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public Object createFromString(EDataType eDataType, String initialValue) {
        switch (eDataType.getClassifierID()) {
            // Classifier ID 10 is the URI data type, the only data type this factory converts;
            // every other ID is rejected.
            case 10:
                return createURIFromString(eDataType, initialValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public String convertToString(EDataType eDataType, Object instanceValue) {
        switch (eDataType.getClassifierID()) {
            case 10:
                return convertURIToString(eDataType, instanceValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public LocalProject createProject() {
        ProjectImpl project = new ProjectImpl();
        return project;
    }

    @Override
    public SharePoint createSharePoint() {
        SharePointImpl sharePoint = new SharePointImpl();
        return sharePoint;
    }

    @Override
    public MountPoint createMountPoint() {
        MountPointImpl mountPoint = new MountPointImpl();
        return mountPoint;
    }

    public Map.Entry<String, String> createStringToStringMap() {
        StringToStringMapImpl stringToStringMap = new StringToStringMapImpl();
        return stringToStringMap;
    }

    @Override
    public ProxySharePoint createProxySharePoint() {
        ProxySharePointImpl proxySharePoint = new ProxySharePointImpl();
        return proxySharePoint;
    }

    @Override
    public LocalProjectFeature createProjectFeature() {
        ProjectFeatureImpl projectFeature = new ProjectFeatureImpl();
        return projectFeature;
    }

    @Override
    public LocalProjectUser createProjectUser() {
        ProjectUserImpl projectUser = new ProjectUserImpl();
        return projectUser;
    }

    @Override
    public ProjectUsage createProjectUsage() {
        ProjectUsageImpl projectUsage = new ProjectUsageImpl();
        return projectUsage;
    }

    @Override
    public LocalDataSection createDataSection() {
        DataSectionImpl dataSection = new DataSectionImpl();
        return dataSection;
    }

    @Override
    public LocalUserPart createUserPart() {
        UserPartImpl userPart = new UserPartImpl();
        return userPart;
    }

    public URI createURIFromString(EDataType eDataType, String initialValue) {
        // A null or zero-length string yields null rather than an empty URI; any other text is
        // passed to URI.createURI unchanged.
        return (initialValue == null || initialValue.length() == 0) ? null : URI.createURI(initialValue);
    }

    public String convertURIToString(EDataType eDataType, Object instanceValue) {
        // Anything that is not a URI, null included, becomes an empty string, which
        // createURIFromString turns back into null, so null survives a round trip through these
        // two helpers.
        return instanceValue instanceof URI ? ((URI) instanceValue).toString() : ""; //$NON-NLS-1$
    }

    @Override
    public ProjectPackage getProjectPackage() {
        // Narrows the generic EPackage held by EFactoryImpl to ProjectPackage.
        return (ProjectPackage) getEPackage();
    }

    /**
     * @return the package
     * @deprecated
     */
    @Deprecated
    public static ProjectPackage getPackage() {
        // Reads the static package singleton directly instead of the package this factory instance
        // is bound to.
        return ProjectPackage.eINSTANCE;
    }

} //ProjectFactoryImpl
