/*
 * Declares the Ecore metamodel for projects as an EMF package. It has three parts: integer IDs for
 * each classifier and each structural feature, accessors that return the matching EClass,
 * EAttribute, EReference or EDataType objects, and a nested Literals interface that holds those
 * objects as constants. The single package object eINSTANCE is built by ProjectPackageImpl.init()
 * when this interface is initialized. Every Literals constant is read from that instance, so
 * Literals can only be filled after init() has returned. The int IDs address a class or feature by
 * number, and the accessors give the reflective metaobjects for the same things.
 */
package com.quadalin.ci.metamodel.project;

import com.quadalin.ci.metamodel.project.impl.ProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ProjectPackage
	extends EPackage
{
	static final String copyright = " Copyright (c) 2010 Sample Software Ltd. All Rights Reserved.";

	/**
	 * eNAME, eNS_URI and eNS_PREFIX are the name, namespace URI and namespace prefix that the
	 * EPackage contract exposes. Changing eNS_URI changes the identity under which EMF writes and
	 * finds models of this package.
	 */
	static final String eNAME = "project";

	static final String eNS_URI = "http://www.quadalin.com/ns/cameo/client/project/1.0";

	static final String eNS_PREFIX = "project";

	/**
	 * Set during static initialization of this interface. The int and String fields here are
	 * compile-time constants, so reading them does not run init(). Reading eINSTANCE or any
	 * Literals field does. If init() throws, the interface fails to initialize and later uses
	 * raise NoClassDefFoundError.
	 */
	static final ProjectPackage eINSTANCE = ProjectPackageImpl.init();

	/**
	 * Classifier IDs number the ten classes and the one data type from 0 to 10. They are not
	 * declared in ID order: PROJECT is 5, and PROJECT_FEATURE, declared next, is 0. The next free
	 * classifier number is therefore 11, not the one that reading order suggests.
	 */
	static final int PROJECT = 5;

	static final int PROJECT_FEATURE = 0;

	static final int PROJECT_USAGE = 2;

	static final int USER_PART = 3;

	static final int DATA_SECTION = 4;

	static final int SHARE_POINT = 6;

	static final int MOUNT_POINT = 7;

	/**
	 * Feature IDs start again at 0 in each class, so a number is only meaningful together with its
	 * class. For example, 0 is NAME for ProjectFeature but OWNED_SECTIONS for Project.
	 */
	static final int PROJECT_FEATURE__NAME = 0;
	static final int PROJECT_FEATURE__NAMESPACE = 1;
	static final int PROJECT_FEATURE__VERSION = 2;
	static final int PROJECT_FEATURE__SECTIONS = 3;
	static final int PROJECT_FEATURE__INTERNAL_VERSION = 4;
	static final int PROJECT_FEATURE__PROJECT = 5;

	/**
	 * ACCESSIBLE_SECTIONS, COMMON_SECTIONS and PERSONAL_SECTIONS are features distinct from
	 * SECTIONS (3), each with its own ID.
	 */
	static final int PROJECT_FEATURE__ACCESSIBLE_SECTIONS = 6;

	static final int PROJECT_FEATURE__COMMON_SECTIONS = 7;

	static final int PROJECT_FEATURE__PERSONAL_SECTIONS = 8;

	/**
	 * One more than the highest ProjectFeature ID: IDs 0 through 8 give a count of 9.
	 */
	static final int PROJECT_FEATURE_FEATURE_COUNT = 9;

	/**
	 * Classifier ID 1 is declared here beside its two features rather than with the other
	 * classifier IDs, so USER_ID 0 and PROJECT 1 give a count of 2.
	 */
	static final int PROJECT_USER = 1;
	static final int PROJECT_USER__USER_ID = 0;
	static final int PROJECT_USER__PROJECT = 1;
	static final int PROJECT_USER_FEATURE_COUNT = 2;

	/**
	 * ProjectUsage has the most features of any class here, 19, numbered 0 to 18. The accessors
	 * further down follow a different order: getProjectUsage_Project, for ID 4, comes after
	 * getProjectUsage_OriginalUsedProjectURI, for ID 18. Look up an ID by its name, not by an
	 * accessor's position.
	 */
	static final int PROJECT_USAGE__USED_PROJECT_URI = 0;
	static final int PROJECT_USAGE__RESHARED = 1;
	static final int PROJECT_USAGE__USED_PROJECT = 2;
	static final int PROJECT_USAGE__READONLY = 3;
	static final int PROJECT_USAGE__PROJECT = 4;
	static final int PROJECT_USAGE__ALTERNATE_LOCATION = 5;
	static final int PROJECT_USAGE__RESOLVED_PROJECT_URI = 6;
	static final int PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE = 7;
	static final int PROJECT_USAGE__VERSION = 8;
	static final int PROJECT_USAGE__STICKY = 9;
	static final int PROJECT_USAGE__MOUNT_POINTS = 10;
	static final int PROJECT_USAGE__LOADED_AUTOMATICALLY = 11;
	static final int PROJECT_USAGE__PROPERTIES = 12;
	static final int PROJECT_USAGE__NEW = 13;
	static final int PROJECT_USAGE__DELETED_MOUNT_POINTS = 14;
	static final int PROJECT_USAGE__AUTOMATIC = 15;
	static final int PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES = 16;
	static final int PROJECT_USAGE__RESHARED_AUTOMATICALLY = 17;
	static final int PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI = 18;
	/**
	 * Highest ID 18 plus one. A new ProjectUsage feature would take ID 19 and raise this count to
	 * 20.
	 */
	static final int PROJECT_USAGE_FEATURE_COUNT = 19;

	static final int USER_PART__USER = 0;
	static final int USER_PART__SECTIONS = 1;
	static final int USER_PART__PROJECT = 2;
	static final int USER_PART_FEATURE_COUNT = 3;

	/**
	 * DataSection holds SHARE_POINTS (5) and PROXY_SHARE_POINTS (8) as separate features. They are
	 * typed by the separate SHARE_POINT and PROXY_SHARE_POINT classifiers.
	 */
	static final int DATA_SECTION__PROJECT = 0;
	static final int DATA_SECTION__NAME = 1;
	static final int DATA_SECTION__SHARED = 2;
	static final int DATA_SECTION__BELONGS_TO = 3;
	static final int DATA_SECTION__FEATURED_BY = 4;
	static final int DATA_SECTION__SHARE_POINTS = 5;
	static final int DATA_SECTION__PROPERTIES = 6;
	static final int DATA_SECTION__PERSONAL = 7;
	static final int DATA_SECTION__PROXY_SHARE_POINTS = 8;
	static final int DATA_SECTION_FEATURE_COUNT = 9;

	/**
	 * Project has both OWNED_SECTIONS (0) and SECTIONS (4) as separate features. USER_PARTS (1)
	 * and PROJECT_USERS (11) are separate as well.
	 */
	static final int PROJECT__OWNED_SECTIONS = 0;
	static final int PROJECT__USER_PARTS = 1;
	static final int PROJECT__NAME = 2;
	static final int PROJECT__PROJECT_USAGES = 3;
	static final int PROJECT__SECTIONS = 4;
	static final int PROJECT__SHARED = 5;
	static final int PROJECT__USED = 6;
	static final int PROJECT__DESCRIPTION = 7;
	static final int PROJECT__FEATURES = 8;
	static final int PROJECT__ID = 9;
	static final int PROJECT__PROPERTIES = 10;
	static final int PROJECT__PROJECT_USERS = 11;
	/**
	 * Twelve Project features, IDs 0 to 11.
	 */
	static final int PROJECT_FEATURE_COUNT = 12;

	/**
	 * SharePoint and ProxySharePoint, declared below, use the same five feature names at the same
	 * IDs 0 to 4. A number such as 3 therefore means MOUNTED_MANUALLY in both, and changing one
	 * layout breaks that match.
	 */
	static final int SHARE_POINT__OBJECT = 0;
	static final int SHARE_POINT__ID = 1;
	static final int SHARE_POINT__OPTIONS = 2;
	static final int SHARE_POINT__MOUNTED_MANUALLY = 3;
	static final int SHARE_POINT__NEW = 4;
	static final int SHARE_POINT_FEATURE_COUNT = 5;

	/**
	 * MountPoint has 13 features. MOUNTED_ON, CACHED_MOUNTED_ON and ORIGINAL_MOUNTED_ON are three
	 * distinct features, and so are CONTAINMENT_FEATURE_ID, CONTAINMENT_FEATURE_NAME and
	 * FEATURE_NAME.
	 */
	static final int MOUNT_POINT__SHARE_POINT_ID = 0;
	static final int MOUNT_POINT__MOUNTED_POINT = 1;
	static final int MOUNT_POINT__MOUNTED_ON = 2;
	static final int MOUNT_POINT__CONTAINMENT_FEATURE_ID = 3;
	static final int MOUNT_POINT__FEATURE_NAME = 4;
	static final int MOUNT_POINT__CONTAINMENT_INDEX = 5;
	static final int MOUNT_POINT__OPTIONS = 6;
	static final int MOUNT_POINT__CACHED_MOUNTED_ON = 7;
	static final int MOUNT_POINT__ORIGINAL_MOUNTED_ON = 8;
	static final int MOUNT_POINT__INITIALIZED = 9;
	static final int MOUNT_POINT__MOUNTED_SHARE_POINT = 10;
	static final int MOUNT_POINT__CONTAINMENT_FEATURE_NAME = 11;
	static final int MOUNT_POINT__NEW = 12;
	static final int MOUNT_POINT_FEATURE_COUNT = 13;
	/**
	 * Classifier 8 is a two-feature class with KEY at 0 and VALUE at 1. Project, DataSection and
	 * ProjectUsage each have a PROPERTIES reference feature, and ProjectUsage exposes its own as
	 * EMap<String, String>.
	 */
	static final int STRING_TO_STRING_MAP = 8;
	static final int STRING_TO_STRING_MAP__KEY = 0;
	static final int STRING_TO_STRING_MAP__VALUE = 1;
	static final int STRING_TO_STRING_MAP_FEATURE_COUNT = 2;
	/**
	 * Classifier 9, with the same feature layout and count (5) as SHARE_POINT.
	 */
	static final int PROXY_SHARE_POINT = 9;
	static final int PROXY_SHARE_POINT__OBJECT = 0;
	static final int PROXY_SHARE_POINT__ID = 1;
	static final int PROXY_SHARE_POINT__OPTIONS = 2;
	static final int PROXY_SHARE_POINT__MOUNTED_MANUALLY = 3;
	static final int PROXY_SHARE_POINT__NEW = 4;
	static final int PROXY_SHARE_POINT_FEATURE_COUNT = 5;

	/**
	 * URI is a data type, not a class, so it has no feature IDs or FEATURE_COUNT.
	 */
	static final int URI = 10;

	/**
	 * Each accessor below returns a metaobject held by eINSTANCE. A class's EClass getter is
	 * followed by getters for its features. Plain-valued features come back as EAttribute and
	 * object-valued features as EReference: getProject_Name returns an attribute, while
	 * getProject_Sections returns a reference.
	 */
	EClass getProject();

	EReference getProject_OwnedSections();

	EReference getProject_UserParts();

	EAttribute getProject_Name();

	EReference getProject_ProjectUsages();

	EReference getProject_Sections();

	EReference getProject_Shared();

	EReference getProject_Used();

	EAttribute getProject_Description();

	EReference getProject_Features();

	EAttribute getProject_Id();

	EReference getProject_Properties();

	EReference getProject_ProjectUsers();

	/**
	 * SharePoint's getters put ID last, while its feature ID constant SHARE_POINT__ID is 1.
	 */
	EClass getSharePoint();

	EReference getSharePoint_Object();

	EReference getSharePoint_Options();

	EAttribute getSharePoint_MountedManually();

	EAttribute getSharePoint_New();

	EAttribute getSharePoint_ID();

	EClass getMountPoint();

	EAttribute getMountPoint_SharePointID();

	EReference getMountPoint_MountedPoint();

	EReference getMountPoint_MountedOn();

	EReference getMountPoint_Options();

	EReference getMountPoint_CachedMountedOn();

	EReference getMountPoint_OriginalMountedOn();

	EAttribute getMountPoint_Initialized();

	EReference getMountPoint_MountedSharePoint();
	EAttribute getMountPoint_ContainmentFeatureName();
	EAttribute getMountPoint_New();
	EAttribute getMountPoint_ContainmentFeatureID();

	EAttribute getMountPoint_FeatureName();

	EAttribute getMountPoint_ContainmentIndex();

	EClass getStringToStringMap();

	EAttribute getStringToStringMap_Key();

	EAttribute getStringToStringMap_Value();

	/**
	 * Mirrors the SharePoint accessors above, giving a separate set of metaobjects for the proxy
	 * class.
	 */
	EClass getProxySharePoint();

	EReference getProxySharePoint_Object();

	EAttribute getProxySharePoint_ID();

	EReference getProxySharePoint_Options();

	EAttribute getProxySharePoint_MountedManually();

	EAttribute getProxySharePoint_New();

	EClass getProjectFeature();

	EAttribute getProjectFeature_Name();

	EAttribute getProjectFeature_Namespace();

	EAttribute getProjectFeature_Version();

	EReference getProjectFeature_Sections();

	EAttribute getProjectFeature_InternalVersion();

	EReference getProjectFeature_Project();

	EReference getProjectFeature_AccessibleSections();

	EReference getProjectFeature_CommonSections();

	EReference getProjectFeature_PersonalSections();

	EClass getProjectUser();

	EAttribute getProjectUser_UserId();

	EReference getProjectUser_Project();

	EClass getProjectUsage();

	EAttribute getProjectUsage_UsedProjectURI();

	EAttribute getProjectUsage_Reshared();

	EReference getProjectUsage_UsedProject();

	EAttribute getProjectUsage_Readonly();

	EReference getProjectUsage_Properties();

	EAttribute getProjectUsage_New();

	EReference getProjectUsage_DeletedMountPoints();

	EAttribute getProjectUsage_Automatic();

	EAttribute getProjectUsage_WithPrivateDependencies();

	EAttribute getProjectUsage_ResharedAutomatically();

	EAttribute getProjectUsage_OriginalUsedProjectURI();

	EReference getProjectUsage_Project();

	EAttribute getProjectUsage_AlternateLocation();

	EAttribute getProjectUsage_ResolvedProjectURI();

	EAttribute getProjectUsage_PreferredProjectRepositoryType();

	EAttribute getProjectUsage_Version();

	EAttribute getProjectUsage_Sticky();

	EReference getProjectUsage_MountPoints();

	EAttribute getProjectUsage_LoadedAutomatically();

	EClass getUserPart();

	EReference getUserPart_User();

	EReference getUserPart_Sections();

	EReference getUserPart_Project();

	EClass getDataSection();

	EReference getDataSection_Project();

	EAttribute getDataSection_Name();

	EAttribute getDataSection_Shared();

	EReference getDataSection_Properties();

	EAttribute getDataSection_Personal();

	EReference getDataSection_ProxySharePoints();

	EReference getDataSection_BelongsTo();

	EReference getDataSection_FeaturedBy();

	EReference getDataSection_SharePoints();

	/**
	 * The only EDataType accessor in this interface, matching classifier ID 10.
	 */
	EDataType getURI();

	/**
	 * An instance method, so it is reached through an instance such as
	 * eINSTANCE.getProjectFactory().
	 */
	ProjectFactory getProjectFactory();

	/**
	 * The constants here are objects, not compile-time values. Reading one initializes Literals,
	 * which reads eINSTANCE and so initializes ProjectPackage first. Every accessor declared in
	 * ProjectPackage except getProjectFactory has exactly one constant here.
	 */
	public static interface Literals
	{
		/**
		 * Grouped per class, with the class first and then its features. The order differs from
		 * the int ID order, which does no harm because each value comes from a named getter, not
		 * an index.
		 */
		static final EClass PROJECT = ProjectPackage.eINSTANCE.getProject();

		/**
		 * Each name matches an int constant of the outer interface.
		 * Literals.PROJECT__OWNED_SECTIONS is the EReference for feature ID 0 of Project. Inside
		 * Literals, a simple name such as PROJECT refers to the Literals field, not the outer int.
		 */
		static final EReference PROJECT__OWNED_SECTIONS = ProjectPackage.eINSTANCE.getProject_OwnedSections();

		static final EReference PROJECT__USER_PARTS = ProjectPackage.eINSTANCE.getProject_UserParts();

		static final EAttribute PROJECT__NAME = ProjectPackage.eINSTANCE.getProject_Name();

		static final EReference PROJECT__PROJECT_USAGES = ProjectPackage.eINSTANCE.getProject_ProjectUsages();

		static final EReference PROJECT__SECTIONS = ProjectPackage.eINSTANCE.getProject_Sections();

		static final EReference PROJECT__SHARED = ProjectPackage.eINSTANCE.getProject_Shared();

		static final EReference PROJECT__USED = ProjectPackage.eINSTANCE.getProject_Used();

		static final EAttribute PROJECT__DESCRIPTION = ProjectPackage.eINSTANCE.getProject_Description();

		static final EReference PROJECT__FEATURES = ProjectPackage.eINSTANCE.getProject_Features();

		static final EAttribute PROJECT__ID = ProjectPackage.eINSTANCE.getProject_Id();

		static final EReference PROJECT__PROPERTIES = ProjectPackage.eINSTANCE.getProject_Properties();

		static final EReference PROJECT__PROJECT_USERS = ProjectPackage.eINSTANCE.getProject_ProjectUsers();

		static final EClass SHARE_POINT = ProjectPackage.eINSTANCE.getSharePoint();

		static final EReference SHARE_POINT__OBJECT = ProjectPackage.eINSTANCE.getSharePoint_Object();

		static final EReference SHARE_POINT__OPTIONS = ProjectPackage.eINSTANCE.getSharePoint_Options();

		static final EAttribute SHARE_POINT__MOUNTED_MANUALLY = ProjectPackage.eINSTANCE.getSharePoint_MountedManually();

		static final EAttribute SHARE_POINT__NEW = ProjectPackage.eINSTANCE.getSharePoint_New();

		static final EAttribute SHARE_POINT__ID = ProjectPackage.eINSTANCE.getSharePoint_ID();

		static final EClass MOUNT_POINT = ProjectPackage.eINSTANCE.getMountPoint();

		static final EAttribute MOUNT_POINT__SHARE_POINT_ID = ProjectPackage.eINSTANCE.getMountPoint_SharePointID();

		static final EReference MOUNT_POINT__MOUNTED_POINT = ProjectPackage.eINSTANCE.getMountPoint_MountedPoint();

		static final EReference MOUNT_POINT__MOUNTED_ON = ProjectPackage.eINSTANCE.getMountPoint_MountedOn();

		static final EReference MOUNT_POINT__OPTIONS = ProjectPackage.eINSTANCE.getMountPoint_Options();

		static final EReference MOUNT_POINT__CACHED_MOUNTED_ON = ProjectPackage.eINSTANCE.getMountPoint_CachedMountedOn();

		static final EReference MOUNT_POINT__ORIGINAL_MOUNTED_ON = ProjectPackage.eINSTANCE.getMountPoint_OriginalMountedOn();

		static final EAttribute MOUNT_POINT__INITIALIZED = ProjectPackage.eINSTANCE.getMountPoint_Initialized();

		static final EReference MOUNT_POINT__MOUNTED_SHARE_POINT = ProjectPackage.eINSTANCE.getMountPoint_MountedSharePoint();
		static final EAttribute MOUNT_POINT__CONTAINMENT_FEATURE_NAME = ProjectPackage.eINSTANCE.getMountPoint_ContainmentFeatureName();
		static final EAttribute MOUNT_POINT__NEW = ProjectPackage.eINSTANCE.getMountPoint_New();
		static final EAttribute MOUNT_POINT__CONTAINMENT_FEATURE_ID = ProjectPackage.eINSTANCE.getMountPoint_ContainmentFeatureID();

		static final EAttribute MOUNT_POINT__FEATURE_NAME = ProjectPackage.eINSTANCE.getMountPoint_FeatureName();

		static final EAttribute MOUNT_POINT__CONTAINMENT_INDEX = ProjectPackage.eINSTANCE.getMountPoint_ContainmentIndex();

		static final EClass STRING_TO_STRING_MAP = ProjectPackage.eINSTANCE.getStringToStringMap();

		static final EAttribute STRING_TO_STRING_MAP__KEY = ProjectPackage.eINSTANCE.getStringToStringMap_Key();

		static final EAttribute STRING_TO_STRING_MAP__VALUE = ProjectPackage.eINSTANCE.getStringToStringMap_Value();

		static final EClass PROXY_SHARE_POINT = ProjectPackage.eINSTANCE.getProxySharePoint();

		static final EReference PROXY_SHARE_POINT__OBJECT = ProjectPackage.eINSTANCE.getProxySharePoint_Object();

		static final EAttribute PROXY_SHARE_POINT__ID = ProjectPackage.eINSTANCE.getProxySharePoint_ID();

		static final EReference PROXY_SHARE_POINT__OPTIONS = ProjectPackage.eINSTANCE.getProxySharePoint_Options();

		static final EAttribute PROXY_SHARE_POINT__MOUNTED_MANUALLY = ProjectPackage.eINSTANCE.getProxySharePoint_MountedManually();

		static final EAttribute PROXY_SHARE_POINT__NEW = ProjectPackage.eINSTANCE.getProxySharePoint_New();

		static final EClass PROJECT_FEATURE = ProjectPackage.eINSTANCE.getProjectFeature();

		static final EAttribute PROJECT_FEATURE__NAME = ProjectPackage.eINSTANCE.getProjectFeature_Name();

		static final EAttribute PROJECT_FEATURE__NAMESPACE = ProjectPackage.eINSTANCE.getProjectFeature_Namespace();

		static final EAttribute PROJECT_FEATURE__VERSION = ProjectPackage.eINSTANCE.getProjectFeature_Version();

		static final EReference PROJECT_FEATURE__SECTIONS = ProjectPackage.eINSTANCE.getProjectFeature_Sections();

		static final EAttribute PROJECT_FEATURE__INTERNAL_VERSION = ProjectPackage.eINSTANCE.getProjectFeature_InternalVersion();

		static final EReference PROJECT_FEATURE__PROJECT = ProjectPackage.eINSTANCE.getProjectFeature_Project();

		static final EReference PROJECT_FEATURE__ACCESSIBLE_SECTIONS = ProjectPackage.eINSTANCE.getProjectFeature_AccessibleSections();

		static final EReference PROJECT_FEATURE__COMMON_SECTIONS = ProjectPackage.eINSTANCE.getProjectFeature_CommonSections();

		static final EReference PROJECT_FEATURE__PERSONAL_SECTIONS = ProjectPackage.eINSTANCE.getProjectFeature_PersonalSections();

		static final EClass PROJECT_USER = ProjectPackage.eINSTANCE.getProjectUser();

		static final EAttribute PROJECT_USER__USER_ID = ProjectPackage.eINSTANCE.getProjectUser_UserId();

		static final EReference PROJECT_USER__PROJECT = ProjectPackage.eINSTANCE.getProjectUser_Project();

		static final EClass PROJECT_USAGE = ProjectPackage.eINSTANCE.getProjectUsage();

		static final EAttribute PROJECT_USAGE__USED_PROJECT_URI = ProjectPackage.eINSTANCE.getProjectUsage_UsedProjectURI();

		static final EAttribute PROJECT_USAGE__RESHARED = ProjectPackage.eINSTANCE.getProjectUsage_Reshared();

		static final EReference PROJECT_USAGE__USED_PROJECT = ProjectPackage.eINSTANCE.getProjectUsage_UsedProject();

		static final EAttribute PROJECT_USAGE__READONLY = ProjectPackage.eINSTANCE.getProjectUsage_Readonly();

		static final EReference PROJECT_USAGE__PROPERTIES = ProjectPackage.eINSTANCE.getProjectUsage_Properties();

		static final EAttribute PROJECT_USAGE__NEW = ProjectPackage.eINSTANCE.getProjectUsage_New();

		static final EReference PROJECT_USAGE__DELETED_MOUNT_POINTS = ProjectPackage.eINSTANCE.getProjectUsage_DeletedMountPoints();

		static final EAttribute PROJECT_USAGE__AUTOMATIC = ProjectPackage.eINSTANCE.getProjectUsage_Automatic();

		static final EAttribute PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES = ProjectPackage.eINSTANCE.getProjectUsage_WithPrivateDependencies();

		static final EAttribute PROJECT_USAGE__RESHARED_AUTOMATICALLY = ProjectPackage.eINSTANCE.getProjectUsage_ResharedAutomatically();

		static final EAttribute PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI = ProjectPackage.eINSTANCE.getProjectUsage_OriginalUsedProjectURI();

		static final EReference PROJECT_USAGE__PROJECT = ProjectPackage.eINSTANCE.getProjectUsage_Project();

		static final EAttribute PROJECT_USAGE__ALTERNATE_LOCATION = ProjectPackage.eINSTANCE.getProjectUsage_AlternateLocation();

		static final EAttribute PROJECT_USAGE__RESOLVED_PROJECT_URI = ProjectPackage.eINSTANCE.getProjectUsage_ResolvedProjectURI();

		static final EAttribute PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE = ProjectPackage.eINSTANCE.getProjectUsage_PreferredProjectRepositoryType();

		static final EAttribute PROJECT_USAGE__VERSION = ProjectPackage.eINSTANCE.getProjectUsage_Version();

		static final EAttribute PROJECT_USAGE__STICKY = ProjectPackage.eINSTANCE.getProjectUsage_Sticky();

		static final EReference PROJECT_USAGE__MOUNT_POINTS = ProjectPackage.eINSTANCE.getProjectUsage_MountPoints();

		static final EAttribute PROJECT_USAGE__LOADED_AUTOMATICALLY = ProjectPackage.eINSTANCE.getProjectUsage_LoadedAutomatically();

		static final EClass USER_PART = ProjectPackage.eINSTANCE.getUserPart();

		static final EReference USER_PART__USER = ProjectPackage.eINSTANCE.getUserPart_User();

		static final EReference USER_PART__SECTIONS = ProjectPackage.eINSTANCE.getUserPart_Sections();

		static final EReference USER_PART__PROJECT = ProjectPackage.eINSTANCE.getUserPart_Project();

		static final EClass DATA_SECTION = ProjectPackage.eINSTANCE.getDataSection();

		static final EReference DATA_SECTION__PROJECT = ProjectPackage.eINSTANCE.getDataSection_Project();

		static final EAttribute DATA_SECTION__NAME = ProjectPackage.eINSTANCE.getDataSection_Name();

		static final EAttribute DATA_SECTION__SHARED = ProjectPackage.eINSTANCE.getDataSection_Shared();

		static final EReference DATA_SECTION__PROPERTIES = ProjectPackage.eINSTANCE.getDataSection_Properties();

		static final EAttribute DATA_SECTION__PERSONAL = ProjectPackage.eINSTANCE.getDataSection_Personal();

		static final EReference DATA_SECTION__PROXY_SHARE_POINTS = ProjectPackage.eINSTANCE.getDataSection_ProxySharePoints();

		static final EReference DATA_SECTION__BELONGS_TO = ProjectPackage.eINSTANCE.getDataSection_BelongsTo();

		static final EReference DATA_SECTION__FEATURED_BY = ProjectPackage.eINSTANCE.getDataSection_FeaturedBy();

		static final EReference DATA_SECTION__SHARE_POINTS = ProjectPackage.eINSTANCE.getDataSection_SharePoints();

		/**
		 * Last constant, cached from getURI.
		 */
		static final EDataType URI = ProjectPackage.eINSTANCE.getURI();

	}

}
