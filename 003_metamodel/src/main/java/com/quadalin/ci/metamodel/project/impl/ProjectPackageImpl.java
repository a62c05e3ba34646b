/*
 * Builds and registers the Ecore meta-model for the project package: ten classes (ProjectFeature,
 * ProjectUser, ProjectUsage, UserPart, DataSection, Project, SharePoint, MountPoint,
 * StringToStringMap, ProxySharePoint) and one URI data type. The static init() is the entry point.
 * It obtains the singleton and calls createPackageContents, which allocates every classifier and
 * feature by numeric ID. It then calls initializePackageContents, which gives them names, types,
 * bounds, opposites and flags, freezes the package and puts it in the global EPackage registry
 * under its namespace URI. The many getX_Y accessors return features by position in each class's
 * feature list, so they work only after createPackageContents has run, and they depend on its call
 * order.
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
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Implements the ProjectPackage interface on top of EPackageImpl. The constructor is private, so
 * init() is the way to obtain an instance.
 */
public class ProjectPackageImpl extends EPackageImpl implements ProjectPackage {
	public static final String copyright = " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

	/**
	 * Meta-class handles, one per modelled class. Each stays null until createPackageContents
	 * assigns it. Before that, a class getter returns null and a feature getter throws
	 * NullPointerException when it dereferences the field.
	 */
	private EClass projectEClass = null;

	private EClass sharePointEClass = null;

	private EClass mountPointEClass = null;

	private EClass stringToStringMapEClass = null;

	private EClass proxySharePointEClass = null;

	private EClass projectFeatureEClass = null;

	private EClass projectUserEClass = null;

	private EClass projectUsageEClass = null;

	private EClass userPartEClass = null;

	private EClass dataSectionEClass = null;

	/**
	 * Data type backed by EMF's URI class. It takes classifier ID 10, after the ten classes with
	 * IDs 0 to 9.
	 */
	private EDataType uriEDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b> for the package namespace URI.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see #init()
	 */
	private ProjectPackageImpl() {
		// Hands the namespace URI and the ProjectFactory singleton to EPackageImpl. The factory
		// becomes this package's EFactory instance, which getProjectFactory later casts back.
		super("http://www.quadalin.com/ns/cameo/client/project/1.0", ProjectFactory.eINSTANCE);
	}

	/**
	 * Class-wide guard for init(). Once it is true, init() only performs a registry lookup and
	 * builds nothing.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model,
	 * or returns the registered package if it was already initialized.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static ProjectPackage init() {
		// Short-circuit for every call after the first. The package is taken from the global
		// registry by its namespace URI and cast, so the result depends on the put at the end of
		// the first call having already happened.
		if (isInited) return (ProjectPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/project/1.0");

		// Obtain or create the package
		ProjectPackageImpl theProjectPackage = (ProjectPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/project/1.0") instanceof ProjectPackageImpl ? EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/project/1.0") : new ProjectPackageImpl());

		// Set before the contents are built, so any further call to init() from this point on goes
		// straight to the registry lookup instead of building a second time.
		isInited = true;

		// Create package meta-data objects
		theProjectPackage.createPackageContents();

		// Initialize created meta-data
		theProjectPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theProjectPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/project/1.0", theProjectPackage);
		// The returned object is the same instance now held by the registry, and it is already
		// frozen.
		return theProjectPackage;
	}


	/**
	 * Returns the Project meta-class built in createPackageContents, or null if that method has
	 * not run yet.
	 */
	public EClass getProject() {
		return projectEClass;
	}


	public EReference getProject_OwnedSections() {
		// Each feature getter reads its feature by position in the class's eStructuralFeatures
		// list. The position equals the feature ID used in createPackageContents, because features
		// there are created in ascending ID order. For Project, index 0 is ownedSections.
		// Reordering the create calls would silently shift what every getter returns.
		return (EReference)projectEClass.getEStructuralFeatures().get(0);
	}


	public EReference getProject_UserParts() {
		return (EReference)projectEClass.getEStructuralFeatures().get(1);
	}


	public EAttribute getProject_Name() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(2);
	}


	public EReference getProject_ProjectUsages() {
		return (EReference)projectEClass.getEStructuralFeatures().get(3);
	}


	public EReference getProject_Sections() {
		return (EReference)projectEClass.getEStructuralFeatures().get(4);
	}


	public EReference getProject_Shared() {
		return (EReference)projectEClass.getEStructuralFeatures().get(5);
	}


	public EReference getProject_Used() {
		return (EReference)projectEClass.getEStructuralFeatures().get(6);
	}


	public EAttribute getProject_Description() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(7);
	}


	public EReference getProject_Features() {
		return (EReference)projectEClass.getEStructuralFeatures().get(8);
	}


	public EAttribute getProject_Id() {
		return (EAttribute)projectEClass.getEStructuralFeatures().get(9);
	}


	public EReference getProject_Properties() {
		return (EReference)projectEClass.getEStructuralFeatures().get(10);
	}


	public EReference getProject_ProjectUsers() {
		return (EReference)projectEClass.getEStructuralFeatures().get(11);
	}


	public EClass getSharePoint() {
		return sharePointEClass;
	}


	public EReference getSharePoint_Object() {
		// SharePoint getters are not listed in index order. The positions are object 0, ID 1,
		// options 2, mountedManually 3 and new 4, matching the createEReference and
		// createEAttribute calls for sharePointEClass.
		return (EReference)sharePointEClass.getEStructuralFeatures().get(0);
	}


	public EReference getSharePoint_Options() {
		return (EReference)sharePointEClass.getEStructuralFeatures().get(2);
	}


	public EAttribute getSharePoint_MountedManually() {
		return (EAttribute)sharePointEClass.getEStructuralFeatures().get(3);
	}


	public EAttribute getSharePoint_New() {
		return (EAttribute)sharePointEClass.getEStructuralFeatures().get(4);
	}


	public EAttribute getSharePoint_ID() {
		return (EAttribute)sharePointEClass.getEStructuralFeatures().get(1);
	}


	public EClass getMountPoint() {
		return mountPointEClass;
	}


	public EAttribute getMountPoint_SharePointID() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(0);
	}


	public EReference getMountPoint_MountedPoint() {
		return (EReference)mountPointEClass.getEStructuralFeatures().get(1);
	}


	public EReference getMountPoint_MountedOn() {
		return (EReference)mountPointEClass.getEStructuralFeatures().get(2);
	}


	public EReference getMountPoint_Options() {
		// Index 6 because options is the seventh MountPoint feature created. It comes after
		// sharePointID, mountedPoint, mountedOn, containmentFeatureID, featureName and
		// containmentIndex, which take 0 to 5.
		return (EReference)mountPointEClass.getEStructuralFeatures().get(6);
	}


	public EReference getMountPoint_CachedMountedOn() {
		return (EReference)mountPointEClass.getEStructuralFeatures().get(7);
	}


	public EReference getMountPoint_OriginalMountedOn() {
		return (EReference)mountPointEClass.getEStructuralFeatures().get(8);
	}


	public EAttribute getMountPoint_Initialized() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(9);
	}


	public EReference getMountPoint_MountedSharePoint() {
		return (EReference)mountPointEClass.getEStructuralFeatures().get(10);
	}


	public EAttribute getMountPoint_ContainmentFeatureName() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(11);
	}


	public EAttribute getMountPoint_New() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(12);
	}


	public EAttribute getMountPoint_ContainmentFeatureID() {
		// containmentFeatureID sits at index 3, between mountedOn (2) and featureName (4), even
		// though its getter appears later in this class.
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(3);
	}


	public EAttribute getMountPoint_FeatureName() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(4);
	}


	public EAttribute getMountPoint_ContainmentIndex() {
		return (EAttribute)mountPointEClass.getEStructuralFeatures().get(5);
	}


	public EClass getStringToStringMap() {
		return stringToStringMapEClass;
	}


	/**
	 * Key and value are the only two features of the map-entry class, at indices 0 and 1. Both
	 * getters cast to EAttribute because both features are created with createEAttribute.
	 */
	public EAttribute getStringToStringMap_Key() {
		return (EAttribute)stringToStringMapEClass.getEStructuralFeatures().get(0);
	}


	public EAttribute getStringToStringMap_Value() {
		return (EAttribute)stringToStringMapEClass.getEStructuralFeatures().get(1);
	}


	public EClass getProxySharePoint() {
		return proxySharePointEClass;
	}


	public EReference getProxySharePoint_Object() {
		return (EReference)proxySharePointEClass.getEStructuralFeatures().get(0);
	}


	public EAttribute getProxySharePoint_ID() {
		return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(1);
	}


	public EReference getProxySharePoint_Options() {
		return (EReference)proxySharePointEClass.getEStructuralFeatures().get(2);
	}


	public EAttribute getProxySharePoint_MountedManually() {
		return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(3);
	}


	public EAttribute getProxySharePoint_New() {
		return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(4);
	}


	public EClass getProjectFeature() {
		return projectFeatureEClass;
	}


	public EAttribute getProjectFeature_Name() {
		return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(0);
	}


	public EAttribute getProjectFeature_Namespace() {
		return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(1);
	}


	public EAttribute getProjectFeature_Version() {
		return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(2);
	}


	public EReference getProjectFeature_Sections() {
		return (EReference)projectFeatureEClass.getEStructuralFeatures().get(3);
	}


	public EAttribute getProjectFeature_InternalVersion() {
		return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(4);
	}


	public EReference getProjectFeature_Project() {
		return (EReference)projectFeatureEClass.getEStructuralFeatures().get(5);
	}


	public EReference getProjectFeature_AccessibleSections() {
		return (EReference)projectFeatureEClass.getEStructuralFeatures().get(6);
	}


	public EReference getProjectFeature_CommonSections() {
		return (EReference)projectFeatureEClass.getEStructuralFeatures().get(7);
	}


	public EReference getProjectFeature_PersonalSections() {
		return (EReference)projectFeatureEClass.getEStructuralFeatures().get(8);
	}


	public EClass getProjectUser() {
		return projectUserEClass;
	}


	public EAttribute getProjectUser_UserId() {
		return (EAttribute)projectUserEClass.getEStructuralFeatures().get(0);
	}


	public EReference getProjectUser_Project() {
		return (EReference)projectUserEClass.getEStructuralFeatures().get(1);
	}


	public EClass getProjectUsage() {
		return projectUsageEClass;
	}


	public EAttribute getProjectUsage_UsedProjectURI() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(0);
	}


	public EAttribute getProjectUsage_Reshared() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(1);
	}


	public EReference getProjectUsage_UsedProject() {
		return (EReference)projectUsageEClass.getEStructuralFeatures().get(2);
	}


	public EAttribute getProjectUsage_Readonly() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(3);
	}


	public EReference getProjectUsage_Properties() {
		// properties is ProjectUsage feature 12. Indices 4 to 11 belong to project,
		// alternateLocation, resolvedProjectURI, preferredProjectRepositoryType, version, sticky,
		// mountPoints and loadedAutomatically, whose getters follow further below.
		return (EReference)projectUsageEClass.getEStructuralFeatures().get(12);
	}


	public EAttribute getProjectUsage_New() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(13);
	}


	public EReference getProjectUsage_DeletedMountPoints() {
		return (EReference)projectUsageEClass.getEStructuralFeatures().get(14);
	}


	public EAttribute getProjectUsage_Automatic() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(15);
	}


	public EAttribute getProjectUsage_WithPrivateDependencies() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(16);
	}


	public EAttribute getProjectUsage_ResharedAutomatically() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(17);
	}


	public EAttribute getProjectUsage_OriginalUsedProjectURI() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(18);
	}


	public EReference getProjectUsage_Project() {
		// project is index 4, created with createEReference right after readonly at 3.
		return (EReference)projectUsageEClass.getEStructuralFeatures().get(4);
	}


	public EAttribute getProjectUsage_AlternateLocation() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(5);
	}


	public EAttribute getProjectUsage_ResolvedProjectURI() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(6);
	}


	public EAttribute getProjectUsage_PreferredProjectRepositoryType() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(7);
	}


	public EAttribute getProjectUsage_Version() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(8);
	}


	public EAttribute getProjectUsage_Sticky() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(9);
	}


	public EReference getProjectUsage_MountPoints() {
		return (EReference)projectUsageEClass.getEStructuralFeatures().get(10);
	}


	public EAttribute getProjectUsage_LoadedAutomatically() {
		return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(11);
	}


	public EClass getUserPart() {
		return userPartEClass;
	}


	public EReference getUserPart_User() {
		// UserPart has three references and no attributes: user 0, sections 1 and project 2.
		return (EReference)userPartEClass.getEStructuralFeatures().get(0);
	}


	public EReference getUserPart_Sections() {
		return (EReference)userPartEClass.getEStructuralFeatures().get(1);
	}


	public EReference getUserPart_Project() {
		return (EReference)userPartEClass.getEStructuralFeatures().get(2);
	}


	public EClass getDataSection() {
		return dataSectionEClass;
	}


	public EReference getDataSection_Project() {
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(0);
	}


	public EAttribute getDataSection_Name() {
		return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(1);
	}


	public EAttribute getDataSection_Shared() {
		return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(2);
	}


	public EReference getDataSection_Properties() {
		// Index 6 because belongsTo, featuredBy and sharePoints occupy 3, 4 and 5, after project,
		// name and shared at 0 to 2.
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(6);
	}


	public EAttribute getDataSection_Personal() {
		return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(7);
	}


	public EReference getDataSection_ProxySharePoints() {
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(8);
	}


	public EReference getDataSection_BelongsTo() {
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(3);
	}


	public EReference getDataSection_FeaturedBy() {
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(4);
	}


	public EReference getDataSection_SharePoints() {
		return (EReference)dataSectionEClass.getEStructuralFeatures().get(5);
	}


	public EDataType getURI() {
		// Returns the URI data type. initializePackageContents uses it as the type of
		// ProjectUsage's URI attributes and as the return type of the getObjectURI operation on
		// SharePoint.
		return uriEDataType;
	}


	public ProjectFactory getProjectFactory() {
		// Casts the EFactory set in the constructor. The cast holds as long as that factory is
		// ProjectFactory.eINSTANCE.
		return (ProjectFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard, separate from the static isInited, so createPackageContents does its
	 * work once even if called directly.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// A repeated call returns at once, leaving the existing meta-objects and field assignments
		// untouched.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		projectFeatureEClass = createEClass(0);
		// ProjectFeature is classifier 0, and its features are created in ID order 0 to 8. The mix
		// of createEAttribute and createEReference here decides which getters cast to EAttribute
		// and which to EReference.
		createEAttribute(projectFeatureEClass, 0);
		createEAttribute(projectFeatureEClass, 1);
		createEAttribute(projectFeatureEClass, 2);
		createEReference(projectFeatureEClass, 3);
		createEAttribute(projectFeatureEClass, 4);
		createEReference(projectFeatureEClass, 5);
		createEReference(projectFeatureEClass, 6);
		createEReference(projectFeatureEClass, 7);
		createEReference(projectFeatureEClass, 8);

		// ProjectUser is classifier 1, with attribute userId at 0 and reference project at 1.
		projectUserEClass = createEClass(1);
		createEAttribute(projectUserEClass, 0);
		createEReference(projectUserEClass, 1);

		// ProjectUsage is classifier 2 and the largest class, with nineteen features at IDs 0 to
		// 18.
		projectUsageEClass = createEClass(2);
		createEAttribute(projectUsageEClass, 0);
		createEAttribute(projectUsageEClass, 1);
		createEReference(projectUsageEClass, 2);
		createEAttribute(projectUsageEClass, 3);
		createEReference(projectUsageEClass, 4);
		createEAttribute(projectUsageEClass, 5);
		createEAttribute(projectUsageEClass, 6);
		createEAttribute(projectUsageEClass, 7);
		createEAttribute(projectUsageEClass, 8);
		createEAttribute(projectUsageEClass, 9);
		createEReference(projectUsageEClass, 10);
		createEAttribute(projectUsageEClass, 11);
		createEReference(projectUsageEClass, 12);
		createEAttribute(projectUsageEClass, 13);
		createEReference(projectUsageEClass, 14);
		createEAttribute(projectUsageEClass, 15);
		createEAttribute(projectUsageEClass, 16);
		createEAttribute(projectUsageEClass, 17);
		createEAttribute(projectUsageEClass, 18);

		// UserPart is classifier 3, with three references.
		userPartEClass = createEClass(3);
		createEReference(userPartEClass, 0);
		createEReference(userPartEClass, 1);
		createEReference(userPartEClass, 2);

		// DataSection is classifier 4, with nine features at IDs 0 to 8, references and attributes
		// interleaved.
		dataSectionEClass = createEClass(4);
		createEReference(dataSectionEClass, 0);
		createEAttribute(dataSectionEClass, 1);
		createEAttribute(dataSectionEClass, 2);
		createEReference(dataSectionEClass, 3);
		createEReference(dataSectionEClass, 4);
		createEReference(dataSectionEClass, 5);
		createEReference(dataSectionEClass, 6);
		createEAttribute(dataSectionEClass, 7);
		createEReference(dataSectionEClass, 8);

		// Project is classifier 5, with twelve features at IDs 0 to 11.
		projectEClass = createEClass(5);
		createEReference(projectEClass, 0);
		createEReference(projectEClass, 1);
		createEAttribute(projectEClass, 2);
		createEReference(projectEClass, 3);
		createEReference(projectEClass, 4);
		createEReference(projectEClass, 5);
		createEReference(projectEClass, 6);
		createEAttribute(projectEClass, 7);
		createEReference(projectEClass, 8);
		createEAttribute(projectEClass, 9);
		createEReference(projectEClass, 10);
		createEReference(projectEClass, 11);

		// SharePoint is classifier 6, with features in the order reference, attribute, reference,
		// attribute, attribute.
		sharePointEClass = createEClass(6);
		createEReference(sharePointEClass, 0);
		createEAttribute(sharePointEClass, 1);
		createEReference(sharePointEClass, 2);
		createEAttribute(sharePointEClass, 3);
		createEAttribute(sharePointEClass, 4);

		// MountPoint is classifier 7, with thirteen features at IDs 0 to 12.
		mountPointEClass = createEClass(7);
		createEAttribute(mountPointEClass, 0);
		createEReference(mountPointEClass, 1);
		createEReference(mountPointEClass, 2);
		createEAttribute(mountPointEClass, 3);
		createEAttribute(mountPointEClass, 4);
		createEAttribute(mountPointEClass, 5);
		createEReference(mountPointEClass, 6);
		createEReference(mountPointEClass, 7);
		createEReference(mountPointEClass, 8);
		createEAttribute(mountPointEClass, 9);
		createEReference(mountPointEClass, 10);
		createEAttribute(mountPointEClass, 11);
		createEAttribute(mountPointEClass, 12);

		// StringToStringMap is classifier 8, with only key and value.
		stringToStringMapEClass = createEClass(8);
		createEAttribute(stringToStringMapEClass, 0);
		createEAttribute(stringToStringMapEClass, 1);

		// ProxySharePoint is classifier 9 and has the same feature layout as SharePoint, so the
		// getters of both classes use the same indices.
		proxySharePointEClass = createEClass(9);
		createEReference(proxySharePointEClass, 0);
		createEAttribute(proxySharePointEClass, 1);
		createEReference(proxySharePointEClass, 2);
		createEAttribute(proxySharePointEClass, 3);
		createEAttribute(proxySharePointEClass, 4);

		// Create data types
		uriEDataType = createEDataType(10);
	}

	/**
	 * Per-instance guard so that the names, types and flags are applied only once.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// Must run after createPackageContents. Every init call below fetches features through the
		// index-based getters, which dereference the EClass fields that method assigns.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("project");
		// Name, prefix and namespace URI identify the package in serialized models. The nsURI set
		// here matches the key that init() registers under.
		setNsPrefix("project");
		setNsURI("http://www.quadalin.com/ns/cameo/client/project/1.0");

		// Initialize classes and features; add operations and parameters
		initEClass(projectFeatureEClass, ProjectFeature.class, "ProjectFeature", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// After the feature, the arguments are type, name, default literal, lower and upper bound,
		// container class, then the flags. Lower bound 1 with upper bound 1 makes name a required
		// single-valued string. Every stored feature of this class is declared !IS_ORDERED.
		initEAttribute(getProjectFeature_Name(), ecorePackage.getEString(), "name", null, 1, 1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectFeature_Namespace(), ecorePackage.getEString(), "namespace", null, 1, 1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectFeature_Version(), ecorePackage.getEString(), "version", null, 1, 1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// sections and DataSection.featuredBy name each other as opposites, so EMF keeps the two
		// ends in sync: adding a section here sets its featuredBy, and setting featuredBy adds the
		// section here. Upper bound -1 means unbounded.
		initEReference(getProjectFeature_Sections(), this.getDataSection(), this.getDataSection_FeaturedBy(), "sections", null, 0, -1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectFeature_InternalVersion(), ecorePackage.getEInt(), "internalVersion", null, 1, 1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// Opposite of Project.features, which is the composite side. The project value therefore
		// follows whichever Project lists this feature.
		initEReference(getProjectFeature_Project(), this.getProject(), this.getProject_Features(), "project", null, 0, 1, ProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// accessibleSections, commonSections and personalSections are transient, volatile, derived
		// and not changeable. No value is stored or serialized, so each list must be computed by
		// the implementation class whenever it is read.
		initEReference(getProjectFeature_AccessibleSections(), this.getDataSection(), null, "accessibleSections", null, 0, -1, ProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getProjectFeature_CommonSections(), this.getDataSection(), null, "commonSections", null, 0, -1, ProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getProjectFeature_PersonalSections(), this.getDataSection(), null, "personalSections", null, 0, -1, ProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

		initEClass(projectUserEClass, ProjectUser.class, "ProjectUser", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// userId is optional (0..1), unlike the required string attributes of ProjectFeature.
		initEAttribute(getProjectUser_UserId(), ecorePackage.getEString(), "userId", null, 0, 1, ProjectUser.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProjectUser_Project(), this.getProject(), this.getProject_ProjectUsers(), "project", null, 0, 1, ProjectUser.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(projectUsageEClass, ProjectUsage.class, "ProjectUsage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed with this package's URI data type, so values are EMF URI objects. Lower bound 1
		// marks the attribute as required for validation.
		initEAttribute(getProjectUsage_UsedProjectURI(), this.getURI(), "usedProjectURI", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_Reshared(), ecorePackage.getEBoolean(), "reshared", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// usedProject is a plain reference with no opposite and is declared !IS_RESOLVE_PROXIES.
		// Reading it returns the referenced Project or its proxy as stored, without resolving it.
		initEReference(getProjectUsage_UsedProject(), this.getProject(), null, "usedProject", null, 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_Readonly(), ecorePackage.getEBoolean(), "readonly", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getProjectUsage_Project(), this.getProject(), this.getProject_ProjectUsages(), "project", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_AlternateLocation(), this.getURI(), "alternateLocation", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// resolvedProjectURI is transient: it is kept in memory but not saved. The same holds for
		// new, deletedMountPoints and originalUsedProjectURI below.
		initEAttribute(getProjectUsage_ResolvedProjectURI(), this.getURI(), "resolvedProjectURI", null, 1, 1, ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_PreferredProjectRepositoryType(), ecorePackage.getEString(), "preferredProjectRepositoryType", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_Version(), ecorePackage.getEString(), "version", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_Sticky(), ecorePackage.getEBoolean(), "sticky", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// Composite, so the ProjectUsage contains its MountPoints. Each MountPoint can have only
		// one container, and serialization writes the mount points nested inside the usage.
		initEReference(getProjectUsage_MountPoints(), this.getMountPoint(), null, "mountPoints", null, 0, -1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProjectUsage_LoadedAutomatically(), ecorePackage.getEBoolean(), "loadedAutomatically", null, 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// properties holds StringToStringMap entries. Because that class uses Map.Entry as its
		// instance class, EMF treats this containment list as a string-to-string map.
		initEReference(getProjectUsage_Properties(), this.getStringToStringMap(), null, "properties", null, 0, -1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProjectUsage_New(), ecorePackage.getEBoolean(), "new", null, 0, 1, ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// deletedMountPoints is a transient containment. Mount points placed here are owned by the
		// usage in memory but left out when it is saved.
		initEReference(getProjectUsage_DeletedMountPoints(), this.getMountPoint(), null, "deletedMountPoints", null, 0, -1, ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// An explicit default literal of "false" is given for automatic and resharedAutomatically.
		// The other optional booleans of this class pass null instead.
		initEAttribute(getProjectUsage_Automatic(), ecorePackage.getEBoolean(), "automatic", "false", 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProjectUsage_WithPrivateDependencies(), ecorePackage.getEBoolean(), "withPrivateDependencies", null, 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProjectUsage_ResharedAutomatically(), ecorePackage.getEBoolean(), "resharedAutomatically", "false", 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProjectUsage_OriginalUsedProjectURI(), this.getURI(), "originalUsedProjectURI", null, 1, 1, ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		// Declares an operation returning an optional Project, alongside the non-resolving
		// usedProject reference. Only the signature is recorded in the meta-model.
		addEOperation(projectUsageEClass, this.getProject(), "getUsedProjectResolved", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(userPartEClass, UserPart.class, "UserPart", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// user is required (1..1) and has no opposite, so a ProjectUser does not track the
		// UserParts that point to it.
		initEReference(getUserPart_User(), this.getProjectUser(), null, "user", null, 1, 1, UserPart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// sections requires at least one DataSection and pairs with the single-valued
		// DataSection.belongsTo. A section can therefore be in at most one UserPart's list; moving
		// it updates both ends.
		initEReference(getUserPart_Sections(), this.getDataSection(), this.getDataSection_BelongsTo(), "sections", null, 1, -1, UserPart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getUserPart_Project(), this.getProject(), this.getProject_UserParts(), "project", null, 0, 1, UserPart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(dataSectionEClass, DataSection.class, "DataSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// project is required and paired with Project.ownedSections, the composite side, so a
		// DataSection's project follows whichever Project owns it.
		initEReference(getDataSection_Project(), this.getProject(), this.getProject_OwnedSections(), "project", null, 1, 1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getDataSection_Name(), ecorePackage.getEString(), "name", null, 1, 1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getDataSection_Shared(), ecorePackage.getEBoolean(), "shared", null, 1, 1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getDataSection_BelongsTo(), this.getUserPart(), this.getUserPart_Sections(), "belongsTo", null, 0, 1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getDataSection_FeaturedBy(), this.getProjectFeature(), this.getProjectFeature_Sections(), "featuredBy", null, 0, 1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getDataSection_SharePoints(), this.getSharePoint(), null, "sharePoints", null, 0, -1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getDataSection_Properties(), this.getStringToStringMap(), null, "properties", null, 0, -1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// personal is derived, transient, volatile and read-only, with default false. Its value is
		// computed by the implementation class and never stored.
		initEAttribute(getDataSection_Personal(), ecorePackage.getEBoolean(), "personal", "false", 0, 1, DataSection.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDataSection_ProxySharePoints(), this.getProxySharePoint(), null, "proxySharePoints", null, 0, -1, DataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(projectEClass, Project.class, "Project", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// ownedSections is composite and requires at least one section. With DataSection.project
		// as its opposite, it forms the ownership link between a Project and its sections.
		initEReference(getProject_OwnedSections(), this.getDataSection(), this.getDataSection_Project(), "ownedSections", null, 1, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_UserParts(), this.getUserPart(), this.getUserPart_Project(), "userParts", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProject_Name(), ecorePackage.getEString(), "name", null, 1, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_ProjectUsages(), this.getProjectUsage(), this.getProjectUsage_Project(), "projectUsages", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// sections, shared and used are derived and not changeable. Unlike the derived lists of
		// ProjectFeature, they are neither transient nor volatile.
		initEReference(getProject_Sections(), this.getDataSection(), null, "sections", null, 1, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_Shared(), this.getDataSection(), null, "shared", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_Used(), this.getDataSection(), null, "used", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProject_Description(), ecorePackage.getEString(), "description", null, 1, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_Features(), this.getProjectFeature(), this.getProjectFeature_Project(), "features", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// id is flagged IS_ID, so EMF treats it as the object's identifier, for example in
		// EcoreUtil.getID.
		initEAttribute(getProject_Id(), ecorePackage.getEString(), "id", null, 1, 1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getProject_Properties(), this.getStringToStringMap(), null, "properties", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProject_ProjectUsers(), this.getProjectUser(), this.getProjectUser_Project(), "projectUsers", null, 0, -1, Project.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(sharePointEClass, SharePoint.class, "SharePoint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// object may point to any model object, because its type is EObject from the Ecore package
		// itself.
		initEReference(getSharePoint_Object(), ecorePackage.getEObject(), null, "object", null, 1, 1, SharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// ID is the identifier attribute of SharePoint (IS_ID) but is optional (0..1).
		initEAttribute(getSharePoint_ID(), ecorePackage.getEString(), "ID", null, 0, 1, SharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSharePoint_Options(), this.getStringToStringMap(), null, "options", null, 0, -1, SharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// mountedManually and new are transient booleans that default to false. Since they are not
		// saved, a freshly loaded SharePoint has both set to false.
		initEAttribute(getSharePoint_MountedManually(), ecorePackage.getEBoolean(), "mountedManually", "false", 0, 1, SharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, SharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Declares getObjectURI with return type URI and multiplicity 0..1. Only the signature is
		// recorded in the meta-model.
		addEOperation(sharePointEClass, this.getURI(), "getObjectURI", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(mountPointEClass, MountPoint.class, "MountPoint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMountPoint_SharePointID(), ecorePackage.getEString(), "sharePointID", null, 1, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		// mountedPoint and mountedOn are required EObject references that do not resolve proxies,
		// so reading them returns the stored object whether or not it is a proxy.
		initEReference(getMountPoint_MountedPoint(), ecorePackage.getEObject(), null, "mountedPoint", null, 1, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getMountPoint_MountedOn(), ecorePackage.getEObject(), null, "mountedOn", null, 1, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getMountPoint_ContainmentFeatureID(), ecorePackage.getEInt(), "containmentFeatureID", null, 0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMountPoint_FeatureName(), ecorePackage.getEString(), "featureName", null, 0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMountPoint_ContainmentIndex(), ecorePackage.getEInt(), "containmentIndex", null, 0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMountPoint_Options(), this.getStringToStringMap(), null, "options", null, 0, -1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// cachedMountedOn and originalMountedOn are transient, optional and non-resolving, so they
		// are not part of the saved form.
		initEReference(getMountPoint_CachedMountedOn(), ecorePackage.getEObject(), null, "cachedMountedOn", null, 0, 1, MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMountPoint_OriginalMountedOn(), ecorePackage.getEObject(), null, "originalMountedOn", null, 0, 1, MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMountPoint_Initialized(), ecorePackage.getEBoolean(), "initialized", "false", 0, 1, MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// mountedSharePoint is stored and non-resolving. The getMountedSharePointResolved
		// operation is declared next to it.
		initEReference(getMountPoint_MountedSharePoint(), this.getSharePoint(), null, "mountedSharePoint", null, 0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMountPoint_ContainmentFeatureName(), ecorePackage.getEString(), "containmentFeatureName", null, 0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMountPoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Signature only: an operation returning an optional SharePoint.
		addEOperation(mountPointEClass, this.getSharePoint(), "getMountedSharePointResolved", 0, 1, IS_UNIQUE, IS_ORDERED);

		// The instance class is Map.Entry rather than a generated interface, hence
		// !IS_GENERATED_INSTANCE_CLASS. A class of this shape with key and value features is how
		// EMF models map entries, which makes every properties and options reference of this type
		// an EMap.
		initEClass(stringToStringMapEClass, Map.Entry.class, "StringToStringMap", !IS_ABSTRACT, !IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getStringToStringMap_Key(), ecorePackage.getEString(), "key", null, 0, 1, Map.Entry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getStringToStringMap_Value(), ecorePackage.getEString(), "value", null, 0, 1, Map.Entry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(proxySharePointEClass, ProxySharePoint.class, "ProxySharePoint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// ProxySharePoint.object is declared !IS_RESOLVE_PROXIES, whereas SharePoint.object
		// resolves proxies. Otherwise the two classes declare the same features with the same
		// flags.
		initEReference(getProxySharePoint_Object(), ecorePackage.getEObject(), null, "object", null, 1, 1, ProxySharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getProxySharePoint_ID(), ecorePackage.getEString(), "ID", null, 0, 1, ProxySharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProxySharePoint_Options(), this.getStringToStringMap(), null, "options", null, 0, -1, ProxySharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProxySharePoint_MountedManually(), ecorePackage.getEBoolean(), "mountedManually", "false", 0, 1, ProxySharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProxySharePoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, ProxySharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize data types
		initEDataType(uriEDataType, URI.class, "URI", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://www.quadalin.com/ns/cameo/client/project/1.0");

		// Create annotations
		createNullAnnotations();
	}

	/**
	 * Adds an empty annotation without a source to the feature's sections reference.
	 */
	protected void createNullAnnotations() {
		// The annotation has a null source and an empty details array, so it carries no key/value
		// entries. It is attached to the ProjectFeature.sections reference only.
		addAnnotation(getProjectFeature_Sections(), null, new String[] {});
	}

} //ProjectPackageImpl
