/*
 * Builds and publishes the Ecore metamodel of a local project model: ten classes and one URI data
 * type under a single namespace URI. init() is the entry point. It reuses or constructs the one
 * package instance and forces the common project package to load. It then runs
 * createPackageContents() to allocate every class and feature with its numeric ID, and
 * initializePackageContents() to name and type them, link opposite references and attach
 * supertypes, before freezing and registering the package. The many getters read features back by
 * their position in each class's local feature list, so they only work after
 * createPackageContents() has run.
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
import com.quadalin.ci.metamodel.project.CommonprojectPackage;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class ProjectPackageImpl
    extends EPackageImpl
    implements ProjectPackage
{

  /**
   * A copyright notice.
   */
  public static final String copyright = " Copyright (c) 2010 Example Software, Inc. All Rights Reserved.";

  /**
   * Each EClass holder stays null until createPackageContents() assigns it. The feature getters
   * below dereference these holders, so calling one earlier throws NullPointerException.
   */
  private EClass projectEClass = null;

  private EClass sharePointEClass = null;

  private EClass mountPointEClass = null;

  private EClass stringToStringMapEClass = null;

  private EClass proxySharePointEClass = null;

  /**
   * Holds the classifier for org.eclipse.emf.common.util.URI values. It is created after the ten
   * classes as classifier ID 10, and URI-valued attributes such as usedProjectURI and
   * alternateLocation are typed by it.
   */
  private EDataType uriEDataType = null;

  private EClass projectFeatureEClass = null;

  private EClass projectUserEClass = null;

  private EClass projectUsageEClass = null;

  private EClass userPartEClass = null;

  private EClass dataSectionEClass = null;

  /**
   * Creates an instance of the model <b>Package</b>.
   * <p>Note: the correct way to create the package is via the static
   * factory method {@link #init init()}, which also performs
   * initialization of the package, or returns the registered package,
   * if one already exists.
   * @see #init()
   */
  private ProjectPackageImpl()
  {
    // Passes the namespace URI and the shared factory singleton to the base class;
    // getProjectFactory() later casts that factory back, so it must be a ProjectFactory. The
    // constructor is private, so instances come only from init().
    super("http://www.quadalin.com/ns/cameo/client/project/1.0", ProjectFactory.eINSTANCE);
  }

  /**
   * Static guard shared by all callers of init(). Once it is true, init() skips construction
   * entirely and answers from the global package registry under the namespace URI.
   */
  private static boolean isInited = false;

  /**
   * Returns the registered package, creating and initializing it on the first call.
   * @see #createPackageContents()
   * @see #initializePackageContents()
   */
  public static ProjectPackage init()
  {
    // On later calls this returns whatever the registry holds for the namespace URI, which init()
    // stored at the end of its first run; the cast assumes that entry is a ProjectPackage.
    if(isInited)
      return (ProjectPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.quadalin.com/ns/cameo/client/project/1.0");

    // Obtain or create and register package
    ProjectPackageImpl theProjectPackage = (ProjectPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.quadalin.com/ns/cameo/client/project/1.0") instanceof ProjectPackageImpl ? EPackage.Registry.INSTANCE
        .get("http://www.quadalin.com/ns/cameo/client/project/1.0")
        : new ProjectPackageImpl());

    // The instance chosen just above is a ProjectPackageImpl already in the registry if there is
    // one, otherwise a new one. The flag is set before the dependency and build steps rather than
    // after, so a call to init() made while those steps run takes the early registry path instead
    // of building a second package.
    isInited = true;

    // Initialize simple dependencies
    CommonprojectPackage.eINSTANCE.eClass();

    // Create package meta-data objects
    theProjectPackage.createPackageContents();

    // Initialize created meta-data
    theProjectPackage.initializePackageContents();

    // Mark meta-data to indicate it can't be changed
    theProjectPackage.freeze();

    // Update the registry and return the package
    EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/project/1.0", theProjectPackage);
    // The returned object is the same one now stored in the registry, so later init() calls and
    // registry lookups by the namespace URI yield this instance.
    return theProjectPackage;
  }

  @Override
  public EClass getProject()
  {
    // Returns the class holder directly, so before createPackageContents() it yields null rather
    // than failing.
    return projectEClass;
  }

  @Override
  public EReference getProject_OwnedSections()
  {
    // Each feature getter reads a fixed position in the class's own feature list, not the
    // inherited list, so supertypes added during initialization do not shift these positions.
    // Index 0 is the reference made by createEReference(projectEClass, 0). The cast to EReference
    // holds only while that position is created as a reference.
    return (EReference)projectEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EReference getProject_UserParts()
  {
    return (EReference)projectEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EAttribute getProject_Name()
  {
    // Worked case: position 2 of the project class is its third created feature, after the
    // references at 0 and 1. createPackageContents() makes it with createEAttribute, which is why
    // this getter casts to EAttribute. initializePackageContents() then names it "name" with type
    // EString and bounds 1..1.
    return (EAttribute)projectEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EReference getProject_ProjectUsages()
  {
    return (EReference)projectEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EReference getProject_Sections()
  {
    // Position 4 is initialized as the "sections" reference, marked derived and not changeable,
    // with no opposite.
    return (EReference)projectEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EReference getProject_Shared()
  {
    return (EReference)projectEClass.getEStructuralFeatures().get(5);
  }

  @Override
  public EReference getProject_Used()
  {
    return (EReference)projectEClass.getEStructuralFeatures().get(6);
  }

  @Override
  public EAttribute getProject_Description()
  {
    return (EAttribute)projectEClass.getEStructuralFeatures().get(7);
  }

  @Override
  public EReference getProject_Features()
  {
    // Position 8 is the composite features list; its opposite is the feature class's project
    // reference at position 5.
    return (EReference)projectEClass.getEStructuralFeatures().get(8);
  }

  @Override
  public EAttribute getProject_Id()
  {
    return (EAttribute)projectEClass.getEStructuralFeatures().get(9);
  }

  @Override
  public EReference getProject_Properties()
  {
    return (EReference)projectEClass.getEStructuralFeatures().get(10);
  }

  @Override
  public EReference getProject_ProjectUsers()
  {
    // Position 11 is the last feature of the project class, the composite list of project users.
    return (EReference)projectEClass.getEStructuralFeatures().get(11);
  }

  @Override
  public EClass getSharePoint()
  {
    return sharePointEClass;
  }

  @Override
  public EReference getSharePoint_Object()
  {
    return (EReference)sharePointEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EReference getSharePoint_Options()
  {
    // The getters here do not follow position order: options sits at 2, while ID, read below, sits
    // at 1. What matters is that each index matches the create call with the same number, here
    // createEReference(sharePointEClass, 2).
    return (EReference)sharePointEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EAttribute getSharePoint_MountedManually()
  {
    return (EAttribute)sharePointEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EAttribute getSharePoint_New()
  {
    return (EAttribute)sharePointEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EAttribute getSharePoint_ID()
  {
    // ID is position 1 and is initialized with IS_ID, so EMF treats its string value as the
    // identifier of a share point.
    return (EAttribute)sharePointEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EClass getMountPoint()
  {
    return mountPointEClass;
  }

  @Override
  public EAttribute getMountPoint_SharePointID()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EReference getMountPoint_MountedPoint()
  {
    // Positions 1 and 2 are the two EObject references that initialization sets up without proxy
    // resolution.
    return (EReference)mountPointEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EReference getMountPoint_MountedOn()
  {
    return (EReference)mountPointEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EReference getMountPoint_Options()
  {
    // Options is position 6 of the mount point class, after the integer and string attributes at
    // 3, 4 and 5 that are read further below. If the create calls were reordered so that an
    // attribute landed here, this cast would throw ClassCastException at run time.
    return (EReference)mountPointEClass.getEStructuralFeatures().get(6);
  }

  @Override
  public EReference getMountPoint_CachedMountedOn()
  {
    return (EReference)mountPointEClass.getEStructuralFeatures().get(7);
  }

  @Override
  public EReference getMountPoint_OriginalMountedOn()
  {
    return (EReference)mountPointEClass.getEStructuralFeatures().get(8);
  }

  @Override
  public EAttribute getMountPoint_Initialized()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(9);
  }

  @Override
  public EReference getMountPoint_MountedSharePoint()
  {
    return (EReference)mountPointEClass.getEStructuralFeatures().get(10);
  }

  @Override
  public EAttribute getMountPoint_ContainmentFeatureName()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(11);
  }

  @Override
  public EAttribute getMountPoint_New()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(12);
  }

  @Override
  public EAttribute getMountPoint_ContainmentFeatureID()
  {
    // Position 3 is the integer containmentFeatureID attribute. Like containmentIndex at 5, it has
    // lower bound 0 and no default literal.
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EAttribute getMountPoint_FeatureName()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EAttribute getMountPoint_ContainmentIndex()
  {
    return (EAttribute)mountPointEClass.getEStructuralFeatures().get(5);
  }

  @Override
  public EClass getStringToStringMap()
  {
    return stringToStringMapEClass;
  }

  @Override
  public EAttribute getStringToStringMap_Key()
  {
    // The entry class has exactly two features, key at 0 and value at 1, both strings. This
    // key/value shape, together with the Map.Entry instance class, lets references typed by it
    // behave as string-to-string maps.
    return (EAttribute)stringToStringMapEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EAttribute getStringToStringMap_Value()
  {
    return (EAttribute)stringToStringMapEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EClass getProxySharePoint()
  {
    return proxySharePointEClass;
  }

  @Override
  public EReference getProxySharePoint_Object()
  {
    // The proxy class repeats the share point layout, so the same indices 0 to 4 apply to both
    // classes.
    return (EReference)proxySharePointEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EAttribute getProxySharePoint_ID()
  {
    return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EReference getProxySharePoint_Options()
  {
    return (EReference)proxySharePointEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EAttribute getProxySharePoint_MountedManually()
  {
    return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EAttribute getProxySharePoint_New()
  {
    return (EAttribute)proxySharePointEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EDataType getURI()
  {
    // Used as the type of URI-valued attributes and as the return type of getObjectURI.
    return uriEDataType;
  }

  @Override
  public EClass getProjectFeature()
  {
    return projectFeatureEClass;
  }

  @Override
  public EAttribute getProjectFeature_Name()
  {
    return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EAttribute getProjectFeature_Namespace()
  {
    return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EAttribute getProjectFeature_Version()
  {
    return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EReference getProjectFeature_Sections()
  {
    // Position 3 is the first reference of the feature class, coming after three attributes. It is
    // paired as opposite with the data section's featuredBy reference.
    return (EReference)projectFeatureEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EAttribute getProjectFeature_InternalVersion()
  {
    return (EAttribute)projectFeatureEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EReference getProjectFeature_Project()
  {
    return (EReference)projectFeatureEClass.getEStructuralFeatures().get(5);
  }

  @Override
  public EReference getProjectFeature_AccessibleSections()
  {
    // Positions 6, 7 and 8 are the three derived section lists: accessible, common and personal.
    // All are transient, volatile and not changeable, so they are neither saved with a resource
    // nor given stored values by the model.
    return (EReference)projectFeatureEClass.getEStructuralFeatures().get(6);
  }

  @Override
  public EReference getProjectFeature_CommonSections()
  {
    return (EReference)projectFeatureEClass.getEStructuralFeatures().get(7);
  }

  @Override
  public EReference getProjectFeature_PersonalSections()
  {
    return (EReference)projectFeatureEClass.getEStructuralFeatures().get(8);
  }

  @Override
  public EClass getProjectUser()
  {
    return projectUserEClass;
  }

  @Override
  public EAttribute getProjectUser_UserId()
  {
    return (EAttribute)projectUserEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EReference getProjectUser_Project()
  {
    return (EReference)projectUserEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EClass getProjectUsage()
  {
    return projectUsageEClass;
  }

  @Override
  public EAttribute getProjectUsage_UsedProjectURI()
  {
    // Position 0 holds the URI of the used project and is mandatory (1..1). The resolved and
    // original URIs at 6 and 18 share this type but are transient.
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EAttribute getProjectUsage_Reshared()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EReference getProjectUsage_UsedProject()
  {
    // Position 2 is a reference, even though its neighbours at 0, 1 and 3 are attributes.
    return (EReference)projectUsageEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EAttribute getProjectUsage_Readonly()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EReference getProjectUsage_Properties()
  {
    // ProjectUsage has nineteen features, and the getters jump around: properties is 12, new 13
    // and deletedMountPoints 14, while project at 4 through loadedAutomatically at 11 appear
    // further down. Check each index against the create call with the same number before moving
    // either.
    return (EReference)projectUsageEClass.getEStructuralFeatures().get(12);
  }

  @Override
  public EAttribute getProjectUsage_New()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(13);
  }

  @Override
  public EReference getProjectUsage_DeletedMountPoints()
  {
    return (EReference)projectUsageEClass.getEStructuralFeatures().get(14);
  }

  @Override
  public EAttribute getProjectUsage_Automatic()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(15);
  }

  @Override
  public EAttribute getProjectUsage_WithPrivateDependencies()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(16);
  }

  @Override
  public EAttribute getProjectUsage_ResharedAutomatically()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(17);
  }

  @Override
  public EAttribute getProjectUsage_OriginalUsedProjectURI()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(18);
  }

  @Override
  public EReference getProjectUsage_Project()
  {
    // Position 4 is the link back to the owning project, mandatory 1..1 and the opposite of the
    // project's composite projectUsages list.
    return (EReference)projectUsageEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EAttribute getProjectUsage_AlternateLocation()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(5);
  }

  @Override
  public EAttribute getProjectUsage_ResolvedProjectURI()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(6);
  }

  @Override
  public EAttribute getProjectUsage_PreferredProjectRepositoryType()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(7);
  }

  @Override
  public EAttribute getProjectUsage_Version()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(8);
  }

  @Override
  public EAttribute getProjectUsage_Sticky()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(9);
  }

  @Override
  public EReference getProjectUsage_MountPoints()
  {
    return (EReference)projectUsageEClass.getEStructuralFeatures().get(10);
  }

  @Override
  public EAttribute getProjectUsage_LoadedAutomatically()
  {
    return (EAttribute)projectUsageEClass.getEStructuralFeatures().get(11);
  }

  @Override
  public EClass getUserPart()
  {
    return userPartEClass;
  }

  @Override
  public EReference getUserPart_User()
  {
    // Position 0 references a project user with bounds 1..1 but has no opposite, so the user does
    // not list the parts that point at it.
    return (EReference)userPartEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EReference getUserPart_Sections()
  {
    return (EReference)userPartEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EReference getUserPart_Project()
  {
    return (EReference)userPartEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EClass getDataSection()
  {
    return dataSectionEClass;
  }

  @Override
  public EReference getDataSection_Project()
  {
    // Position 0 is the data section's mandatory link to its project, the opposite of the
    // composite ownedSections list; the two ends form one bidirectional link.
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(0);
  }

  @Override
  public EAttribute getDataSection_Name()
  {
    return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(1);
  }

  @Override
  public EAttribute getDataSection_Shared()
  {
    return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(2);
  }

  @Override
  public EReference getDataSection_Properties()
  {
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(6);
  }

  @Override
  public EAttribute getDataSection_Personal()
  {
    // Position 7 is the derived personal flag, an attribute placed between the properties and
    // proxySharePoints references.
    return (EAttribute)dataSectionEClass.getEStructuralFeatures().get(7);
  }

  @Override
  public EReference getDataSection_ProxySharePoints()
  {
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(8);
  }

  @Override
  public EReference getDataSection_BelongsTo()
  {
    // Position 3 is belongsTo, the optional end of the user part's sections list; featuredBy at 4
    // is likewise the end of a feature's sections list.
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(3);
  }

  @Override
  public EReference getDataSection_FeaturedBy()
  {
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(4);
  }

  @Override
  public EReference getDataSection_SharePoints()
  {
    return (EReference)dataSectionEClass.getEStructuralFeatures().get(5);
  }

  @Override
  public ProjectFactory getProjectFactory()
  {
    // Returns the package's factory, which the constructor set to ProjectFactory.eINSTANCE, cast
    // to the model's factory type.
    return (ProjectFactory)getEFactoryInstance();
  }

  /**
   * Per-instance guard for createPackageContents(). It is separate from the static isInited, so a
   * package obtained from the registry is not given a second set of classes.
   */
  private boolean isCreated = false;

  /**
   * Creates the meta-model objects for the package.  This method is
   * guarded to have no affect on any invocation but its first.
   */
  public void createPackageContents()
  {
    // A second call returns at once and leaves the classes from the first call in place. The flag
    // is set before any creation, so even a partly failed first run is not repeated.
    if(isCreated)
      return;
    isCreated = true;

    // Create classes and their features
    projectFeatureEClass = createEClass(0);
    // The class ID given to createEClass fixes the classifier order, not the field order above.
    // Each number given to a feature create call becomes its feature ID and also its position in
    // the class's list, because features are appended in call order. Here the IDs run 0 to 8
    // without gaps, which the getters rely on.
    createEAttribute(projectFeatureEClass, 0);
    createEAttribute(projectFeatureEClass, 1);
    createEAttribute(projectFeatureEClass, 2);
    createEReference(projectFeatureEClass, 3);
    createEAttribute(projectFeatureEClass, 4);
    createEReference(projectFeatureEClass, 5);
    createEReference(projectFeatureEClass, 6);
    createEReference(projectFeatureEClass, 7);
    createEReference(projectFeatureEClass, 8);

    // Class ID 1. A user has only its userId attribute at 0 and its project reference at 1.
    projectUserEClass = createEClass(1);
    createEAttribute(projectUserEClass, 0);
    createEReference(projectUserEClass, 1);

    // Class ID 2 with nineteen features, IDs 0 to 18. The mix of createEAttribute and
    // createEReference calls fixes which getters cast to EAttribute and which to EReference.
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

    // Class ID 3. All three of its features are references.
    userPartEClass = createEClass(3);
    createEReference(userPartEClass, 0);
    createEReference(userPartEClass, 1);
    createEReference(userPartEClass, 2);

    // Class ID 4. Of its nine features, only 1, 2 and 7 are attributes.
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

    // Class ID 5. The project class is created after the feature, usage, user part and section
    // classes. Opposites are only wired during initialization, so the creation order of classes
    // does not matter for those links.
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

    // Class ID 6, followed by mount point (7), the map entry (8) and the proxy share point (9).
    // The URI data type then takes classifier ID 10.
    sharePointEClass = createEClass(6);
    createEReference(sharePointEClass, 0);
    createEAttribute(sharePointEClass, 1);
    createEReference(sharePointEClass, 2);
    createEAttribute(sharePointEClass, 3);
    createEAttribute(sharePointEClass, 4);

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

    stringToStringMapEClass = createEClass(8);
    createEAttribute(stringToStringMapEClass, 0);
    createEAttribute(stringToStringMapEClass, 1);

    // The proxy share point's five features mirror the share point's positions: object at 0, ID at
    // 1, options at 2, then two flags.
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
   * Per-instance guard for initializePackageContents(), kept separate from isCreated because the
   * two steps must run in order, creation first.
   */
  private boolean isInitialized = false;

  /**
   * Complete the initialization of the package and its meta-model.  This
   * method is guarded to have no affect on any invocation but its first.
   */
  public void initializePackageContents()
  {
    // Returning early on a repeated call avoids adding supertypes a second time, which would
    // duplicate entries in the supertype lists.
    if(isInitialized)
      return;
    isInitialized = true;

    // Initialize package
    setName("project");
    // Name and prefix are both "project". The namespace URI set just below must match the one
    // init() uses as the registry key.
    setNsPrefix("project");
    setNsURI("http://www.quadalin.com/ns/cameo/client/project/1.0");

    // Obtain other dependent packages
    CommonprojectPackage theCommonprojectPackage = (CommonprojectPackage)EPackage.Registry.INSTANCE
        .getEPackage("http://www.quadalin.com/ns/cameo/client/commonproject/1.0");

    // Add supertypes to classes
    projectFeatureEClass.getESuperTypes().add(theCommonprojectPackage.getProjectFeature());
    // Six of the ten classes extend a class from the common project package, which is fetched from
    // the global registry by its own namespace URI. It is present there because init() touched
    // CommonprojectPackage.eINSTANCE beforehand. If the lookup returned null, these supertype
    // calls would throw NullPointerException.
    projectUserEClass.getESuperTypes().add(theCommonprojectPackage.getProjectUser());
    projectUsageEClass.getESuperTypes().add(theCommonprojectPackage.getAbstractProjectUsage());
    userPartEClass.getESuperTypes().add(theCommonprojectPackage.getUserPart());
    dataSectionEClass.getESuperTypes().add(theCommonprojectPackage.getDataSection());
    projectEClass.getESuperTypes().add(theCommonprojectPackage.getProject());

    // Initialize classes and features; add operations and parameters
    initEClass(projectFeatureEClass, Object.class, "ProjectFeature", !IS_ABSTRACT, !IS_INTERFACE,
        !IS_GENERATED_INSTANCE_CLASS);
    // In each initEAttribute call, the arguments after the name are the default literal, lower
    // bound, upper bound and containing class, then the flags. Here null, 1, 1 makes name a
    // mandatory single string with no default.
    initEAttribute(getProjectFeature_Name(), ecorePackage.getEString(), "name", null, 1, 1,
        LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectFeature_Namespace(), ecorePackage.getEString(), "namespace", null, 1, 1,
        LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectFeature_Version(), ecorePackage.getEString(), "version", null, 1, 1,
        LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // In initEReference the third argument is the opposite. Passing getDataSection_FeaturedBy()
    // works because createPackageContents() already created that feature, even though its own
    // initialization comes later. Upper bound -1 means unbounded, so a feature may list any number
    // of sections.
    initEReference(getProjectFeature_Sections(), getDataSection(), getDataSection_FeaturedBy(), "sections", null, 0,
        -1, LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // internalVersion is an EInt, which maps to the primitive int, and it is mandatory 1..1.
    initEAttribute(getProjectFeature_InternalVersion(), ecorePackage.getEInt(), "internalVersion", null, 1, 1,
        LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, !IS_ORDERED);
    // Opposite of the project's composite features list, so a feature's project is its container.
    initEReference(getProjectFeature_Project(), getProject(), getProject_Features(), "project", null, 0, 1,
        LocalProjectFeature.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // Passing null as the opposite leaves these derived lists one-directional.
    initEReference(getProjectFeature_AccessibleSections(), getDataSection(), null, "accessibleSections", null, 0, -1,
        LocalProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
    initEReference(getProjectFeature_CommonSections(), getDataSection(), null, "commonSections", null, 0, -1,
        LocalProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
    initEReference(getProjectFeature_PersonalSections(), getDataSection(), null, "personalSections", null, 0, -1,
        LocalProjectFeature.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

    initEClass(projectUserEClass, Object.class, "ProjectUser", !IS_ABSTRACT, !IS_INTERFACE,
        !IS_GENERATED_INSTANCE_CLASS);
    // userId has lower bound 0, so unlike most string attributes here it may be left unset.
    initEAttribute(getProjectUser_UserId(), ecorePackage.getEString(), "userId", null, 0, 1, LocalProjectUser.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEReference(getProjectUser_Project(), getProject(), getProject_ProjectUsers(), "project", null, 0, 1,
        LocalProjectUser.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // The usage class names a real interface as instance class and is flagged as generated, like
    // share point, mount point and proxy share point. Project, feature, user, user part and data
    // section are given Object.class instead.
    initEClass(projectUsageEClass, ProjectUsage.class, "ProjectUsage", !IS_ABSTRACT, !IS_INTERFACE,
        IS_GENERATED_INSTANCE_CLASS);
    // This and the other URI attributes use the package's own URI data type via this.getURI(), not
    // an Ecore built-in type.
    initEAttribute(getProjectUsage_UsedProjectURI(), this.getURI(), "usedProjectURI", null, 1, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_Reshared(), ecorePackage.getEBoolean(), "reshared", null, 1, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // This reference is non-containing, has no opposite and has IS_RESOLVE_PROXIES turned off, so
    // reading usedProject can yield an unresolved proxy. The getUsedProjectResolved operation
    // declared below returns a Project with the same 0..1 bounds.
    initEReference(getProjectUsage_UsedProject(), getProject(), null, "usedProject", null, 0, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_Readonly(), ecorePackage.getEBoolean(), "readonly", null, 1, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // Mandatory back link to the owning project, which contains its usages.
    initEReference(getProjectUsage_Project(), getProject(), getProject_ProjectUsages(), "project", null, 1, 1,
        ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_AlternateLocation(), this.getURI(), "alternateLocation", null, 1, 1,
        ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        !IS_ORDERED);
    // Transient, so resolvedProjectURI is not written when the usage is saved, though the
    // metamodel still gives it bounds 1..1.
    initEAttribute(getProjectUsage_ResolvedProjectURI(), this.getURI(), "resolvedProjectURI", null, 1, 1,
        ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        !IS_ORDERED);
    initEAttribute(getProjectUsage_PreferredProjectRepositoryType(), ecorePackage.getEString(),
        "preferredProjectRepositoryType", null, 1, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
        !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_Version(), ecorePackage.getEString(), "version", null, 1, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_Sticky(), ecorePackage.getEBoolean(), "sticky", null, 1, 1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // Composite, so each mount point listed here has the usage as its container. An object can sit
    // in only one containment list at a time, this one or deletedMountPoints below.
    initEReference(getProjectUsage_MountPoints(), getMountPoint(), null, "mountPoints", null, 0, -1, ProjectUsage.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProjectUsage_LoadedAutomatically(), ecorePackage.getEBoolean(), "loadedAutomatically", null, 0,
        1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    // A composite, ordered list of string-to-string map entries. The same map type backs the
    // properties or options of projects, data sections, share points, mount points and proxy share
    // points.
    initEReference(getProjectUsage_Properties(), getStringToStringMap(), null, "properties", null, 0, -1,
        ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // The attribute named "new" is transient with lower bound 0, so it exists only in memory.
    initEAttribute(getProjectUsage_New(), ecorePackage.getEBoolean(), "new", null, 0, 1, ProjectUsage.class,
        IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // Composite yet transient: deleted mount points are held by the usage but not saved with it.
    initEReference(getProjectUsage_DeletedMountPoints(), getMountPoint(), null, "deletedMountPoints", null, 0, -1,
        ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // The literal "false" sets this boolean's default. withPrivateDependencies just below has a
    // null literal and so falls back to the type's own default.
    initEAttribute(getProjectUsage_Automatic(), ecorePackage.getEBoolean(), "automatic", "false", 0, 1,
        ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        IS_ORDERED);
    initEAttribute(getProjectUsage_WithPrivateDependencies(), ecorePackage.getEBoolean(), "withPrivateDependencies",
        null, 0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    initEAttribute(getProjectUsage_ResharedAutomatically(), ecorePackage.getEBoolean(), "resharedAutomatically", "false",
        0, 1, ProjectUsage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    initEAttribute(getProjectUsage_OriginalUsedProjectURI(), this.getURI(), "originalUsedProjectURI", null, 1, 1,
        ProjectUsage.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        !IS_ORDERED);

    // Declares an operation with no parameters returning a 0..1 Project; the metamodel records
    // only its signature.
    addEOperation(projectUsageEClass, getProject(), "getUsedProjectResolved", 0, 1, IS_UNIQUE, IS_ORDERED);

    // UserPart keeps Object.class as its instance class and is not flagged as generated.
    initEClass(userPartEClass, Object.class, "UserPart", !IS_ABSTRACT, !IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
    initEReference(getUserPart_User(), getProjectUser(), null, "user", null, 1, 1, LocalUserPart.class, !IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
        !IS_ORDERED);
    // Lower bound 1 means a user part is expected to hold at least one section; each such section
    // records the part in belongsTo.
    initEReference(getUserPart_Sections(), getDataSection(), getDataSection_BelongsTo(), "sections", null, 1, -1,
        LocalUserPart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getUserPart_Project(), getProject(), getProject_UserParts(), "project", null, 0, 1,
        LocalUserPart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

    initEClass(dataSectionEClass, Object.class, "DataSection", !IS_ABSTRACT, !IS_INTERFACE,
        !IS_GENERATED_INSTANCE_CLASS);
    // Lower bound 1 makes the owning project mandatory. Since the opposite ownedSections is
    // composite, this is the section's container reference.
    initEReference(getDataSection_Project(), getProject(), getProject_OwnedSections(), "project", null, 1, 1,
        LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getDataSection_Name(), ecorePackage.getEString(), "name", null, 1, 1, LocalDataSection.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getDataSection_Shared(), ecorePackage.getEBoolean(), "shared", null, 1, 1, LocalDataSection.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // Optional end of the user part's sections list; a section assigned to no user part leaves it
    // empty.
    initEReference(getDataSection_BelongsTo(), getUserPart(), getUserPart_Sections(), "belongsTo", null, 0, 1,
        LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getDataSection_FeaturedBy(), getProjectFeature(), getProjectFeature_Sections(), "featuredBy", null,
        0, 1, LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // The section contains its share points here and its proxy share points further below. The
    // proxy list is declared ordered, while this one is not.
    initEReference(getDataSection_SharePoints(), getSharePoint(), null, "sharePoints", null, 0, -1,
        LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getDataSection_Properties(), getStringToStringMap(), null, "properties", null, 0, -1,
        LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // personal is derived, transient, volatile and not changeable with default "false", so it has
    // no stored value and is never saved.
    initEAttribute(getDataSection_Personal(), ecorePackage.getEBoolean(), "personal", "false", 0, 1,
        LocalDataSection.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED,
        IS_ORDERED);
    initEReference(getDataSection_ProxySharePoints(), getProxySharePoint(), null, "proxySharePoints", null, 0, -1,
        LocalDataSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(projectEClass, Object.class, "Project", !IS_ABSTRACT, !IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
    // A project must own at least one section (lower bound 1) and contains all of them.
    initEReference(getProject_OwnedSections(), getDataSection(), getDataSection_Project(), "ownedSections", null, 1,
        -1, LocalProject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_UserParts(), getUserPart(), getUserPart_Project(), "userParts", null, 0, -1,
        LocalProject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProject_Name(), ecorePackage.getEString(), "name", null, 1, 1, LocalProject.class, !IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_ProjectUsages(), getProjectUsage(), getProjectUsage_Project(), "projectUsages", null, 0,
        -1, LocalProject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // sections, shared and used are derived, non-changeable lists of data sections without
    // opposites. Unlike the feature's derived lists, they are not marked transient or volatile.
    initEReference(getProject_Sections(), getDataSection(), null, "sections", null, 1, -1, LocalProject.class,
        !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_Shared(), getDataSection(), null, "shared", null, 0, -1, LocalProject.class,
        !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_Used(), getDataSection(), null, "used", null, 0, -1, LocalProject.class, !IS_TRANSIENT,
        !IS_VOLATILE, !IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
        !IS_ORDERED);
    initEAttribute(getProject_Description(), ecorePackage.getEString(), "description", null, 1, 1, LocalProject.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_Features(), getProjectFeature(), getProjectFeature_Project(), "features", null, 0, -1,
        LocalProject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // IS_ID makes this mandatory string the identifier attribute of the project class.
    initEAttribute(getProject_Id(), ecorePackage.getEString(), "id", null, 1, 1, LocalProject.class, !IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getProject_Properties(), getStringToStringMap(), null, "properties", null, 0, -1, LocalProject.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    initEReference(getProject_ProjectUsers(), getProjectUser(), getProjectUser_Project(), "projectUsers", null, 0, -1,
        LocalProject.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Share points are held by data sections through the composite sharePoints list.
    initEClass(sharePointEClass, SharePoint.class, "SharePoint", !IS_ABSTRACT, !IS_INTERFACE,
        IS_GENERATED_INSTANCE_CLASS);
    initEReference(getSharePoint_Object(), ecorePackage.getEObject(), null, "object", null, 1, 1, SharePoint.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, !IS_ORDERED);
    // ID is optional (0..1) yet marked as the class's identifier, so a share point may exist
    // without one.
    initEAttribute(getSharePoint_ID(), ecorePackage.getEString(), "ID", null, 0, 1, SharePoint.class, !IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEReference(getSharePoint_Options(), getStringToStringMap(), null, "options", null, 0, -1, SharePoint.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    initEAttribute(getSharePoint_MountedManually(), ecorePackage.getEBoolean(), "mountedManually", "false", 0, 1,
        SharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        IS_ORDERED);
    initEAttribute(getSharePoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, SharePoint.class, IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Declares getObjectURI with the package's URI type as its result; only the signature is part
    // of the metamodel.
    addEOperation(sharePointEClass, this.getURI(), "getObjectURI", 0, 1, IS_UNIQUE, IS_ORDERED);

    initEClass(mountPointEClass, MountPoint.class, "MountPoint", !IS_ABSTRACT, !IS_INTERFACE,
        IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getMountPoint_SharePointID(), ecorePackage.getEString(), "sharePointID", null, 1, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        !IS_ORDERED);
    // mountedPoint and mountedOn point at any EObject and are mandatory. They do not resolve
    // proxies, so their getters return whatever object or proxy was stored.
    initEReference(getMountPoint_MountedPoint(), ecorePackage.getEObject(), null, "mountedPoint", null, 1, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEReference(getMountPoint_MountedOn(), ecorePackage.getEObject(), null, "mountedOn", null, 1, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getMountPoint_ContainmentFeatureID(), ecorePackage.getEInt(), "containmentFeatureID", null, 0, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        IS_ORDERED);
    initEAttribute(getMountPoint_FeatureName(), ecorePackage.getEString(), "featureName", null, 0, 1, MountPoint.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getMountPoint_ContainmentIndex(), ecorePackage.getEInt(), "containmentIndex", null, 0, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        IS_ORDERED);
    initEReference(getMountPoint_Options(), getStringToStringMap(), null, "options", null, 0, -1, MountPoint.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    // cachedMountedOn and originalMountedOn are optional and transient, held only in memory beside
    // the saved mountedOn.
    initEReference(getMountPoint_CachedMountedOn(), ecorePackage.getEObject(), null, "cachedMountedOn", null, 0, 1,
        MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEReference(getMountPoint_OriginalMountedOn(), ecorePackage.getEObject(), null, "originalMountedOn", null, 0, 1,
        MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getMountPoint_Initialized(), ecorePackage.getEBoolean(), "initialized", "false", 0, 1,
        MountPoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
        IS_ORDERED);
    // A non-resolving link to a share point. getMountedSharePointResolved below is declared with
    // the same SharePoint type and 0..1 bounds.
    initEReference(getMountPoint_MountedSharePoint(), getSharePoint(), null, "mountedSharePoint", null, 0, 1,
        MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
        IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getMountPoint_ContainmentFeatureName(), ecorePackage.getEString(), "containmentFeatureName", null,
        0, 1, MountPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    initEAttribute(getMountPoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, MountPoint.class, IS_TRANSIENT,
        !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Operation signature only, with no parameters.
    addEOperation(mountPointEClass, getSharePoint(), "getMountedSharePointResolved", 0, 1, IS_UNIQUE, IS_ORDERED);

    // Map.Entry as the instance class makes this an EMF map-entry class, which is why references
    // typed by it can be used as EMap lists of key/value pairs.
    initEClass(stringToStringMapEClass, Map.Entry.class, "StringToStringMap", !IS_ABSTRACT, !IS_INTERFACE,
        !IS_GENERATED_INSTANCE_CLASS);
    // key and value are both optional strings, so an entry may carry a null key or value.
    initEAttribute(getStringToStringMap_Key(), ecorePackage.getEString(), "key", null, 0, 1, Map.Entry.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getStringToStringMap_Value(), ecorePackage.getEString(), "value", null, 0, 1, Map.Entry.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(proxySharePointEClass, ProxySharePoint.class, "ProxySharePoint", !IS_ABSTRACT, !IS_INTERFACE,
        IS_GENERATED_INSTANCE_CLASS);
    // Mirrors the share point's object reference but without proxy resolution. The proxy's other
    // four features copy the share point's names, types and flags.
    initEReference(getProxySharePoint_Object(), ecorePackage.getEObject(), null, "object", null, 1, 1,
        ProxySharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    initEAttribute(getProxySharePoint_ID(), ecorePackage.getEString(), "ID", null, 0, 1, ProxySharePoint.class,
        !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEReference(getProxySharePoint_Options(), getStringToStringMap(), null, "options", null, 0, -1,
        ProxySharePoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, IS_RESOLVE_PROXIES,
        !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getProxySharePoint_MountedManually(), ecorePackage.getEBoolean(), "mountedManually", "false", 0, 1,
        ProxySharePoint.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
        !IS_DERIVED, IS_ORDERED);
    // After this last feature, the URI data type is bound to the EMF URI class as serializable.
    // createResource then gives the package a resource whose URI equals the namespace URI, so
    // references to its classifiers serialize against that URI.
    initEAttribute(getProxySharePoint_New(), ecorePackage.getEBoolean(), "new", "false", 0, 1, ProxySharePoint.class,
        IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Initialize data types
    initEDataType(uriEDataType, URI.class, "URI", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

    // Create resource
    createResource("http://www.quadalin.com/ns/cameo/client/project/1.0");

    // Create annotations
    createNullAnnotations();
  }

  /**
   * Initializes the annotations for <b>null</b>.
   */
  protected void createNullAnnotations()
  {
    // A null source names no particular annotation namespace. The annotation placed on the
    // feature's sections reference carries an empty details array.
    String source = null;
    addAnnotation(getProjectFeature_Sections(), source, new String[0]);
  }

} //ProjectPackageImpl
