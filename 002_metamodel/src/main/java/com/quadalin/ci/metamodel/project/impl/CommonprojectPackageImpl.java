/*
 * Builds the EMF Ecore metadata for the commonproject model and registers it under its namespace
 * URI. It defines six interface classes (DataSection, Project, ProjectFeature, ProjectUser,
 * UserPart, AbstractProjectUsage) and three generic data types that wrap EMap, EList and URI.
 * init() is the entry point: it reuses or creates the single instance, calls createPackageContents
 * to allocate the classifiers, then initializePackageContents to name them and attach their
 * operations, and finally freezes and registers the package. Every member of the six classes is
 * declared only as an operation signature; no attributes or references are added. The classifier
 * getters return null until createPackageContents has run.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.CommonprojectFactory;
import com.quadalin.ci.metamodel.project.CommonprojectPackage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EGenericType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Package singleton; the private constructor means instances come only from init().
 */
public class CommonprojectPackageImpl extends EPackageImpl implements
		CommonprojectPackage {
	/**
	 * The six EClass fields are assigned in createPackageContents and are null until then, so
	 * initializePackageContents must not run first.
	 */
	private EClass dataSectionEClass = null;

	private EClass projectEClass = null;

	private EClass projectFeatureEClass = null;

	private EClass projectUserEClass = null;

	private EClass userPartEClass = null;

	private EClass abstractProjectUsageEClass = null;

	/**
	 * Generic data types: initializePackageContents gives EMap two type parameters and EList one,
	 * so operations can return parameterized maps and lists.
	 */
	private EDataType eMapEDataType = null;

	private EDataType eListEDataType = null;

	private EDataType uriEDataType = null;

	/**
	 * Passes the namespace URI and the factory singleton to EPackageImpl; getCommonprojectFactory
	 * later casts that same factory back.
	 */
	private CommonprojectPackageImpl() {
		super("http://www.quadalin.com/ns/cameo/client/commonproject/1.0", CommonprojectFactory.eINSTANCE);
	}

	/**
	 * Static guard shared by all init() calls, so the build and registration steps happen at most
	 * once per class loader.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the package after building and registering it on the first call, or the registered
	 * instance on any later call.
	 */
	public static CommonprojectPackage init() {
		// After the first call the registry is the source of truth, so this returns whatever is
		// stored under the namespace URI.
		if (isInited)
			return (CommonprojectPackage) EPackage.Registry.INSTANCE
					.getEPackage("http://www.quadalin.com/ns/cameo/client/commonproject/1.0");

		// Reuses a package already registered under the URI if it is an instance of this class;
		// anything else, such as a lazy registry descriptor, fails the instanceof test and a new
		// instance is built instead.
		CommonprojectPackageImpl theCommonprojectPackage = (CommonprojectPackageImpl) (EPackage.Registry.INSTANCE
				.get("http://www.quadalin.com/ns/cameo/client/commonproject/1.0") instanceof CommonprojectPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://www.quadalin.com/ns/cameo/client/commonproject/1.0")
				: new CommonprojectPackageImpl());

		// Set before the contents are built, so a nested init() call made while building takes the
		// early-return branch instead of starting a second build.
		isInited = true;

		// Forces the Ecore package to load, because initializePackageContents looks it up in the
		// registry and uses its EString, EBoolean and EInt types.
		EcorePackage.eINSTANCE.eClass();

		// Creation must come before initialization: the initialize step reads the classifier
		// fields, which would still be null otherwise.
		theCommonprojectPackage.createPackageContents();

		theCommonprojectPackage.initializePackageContents();

		// Marks the metadata as complete so EMF can treat it as read-only from here on.
		theCommonprojectPackage.freeze();

		// Registering under the namespace URI lets later init() calls and registry lookups find
		// this instance.
		EPackage.Registry.INSTANCE.put("http://www.quadalin.com/ns/cameo/client/commonproject/1.0", theCommonprojectPackage);
		return theCommonprojectPackage;
	}

	@Override
	public EClass getDataSection() {
		return dataSectionEClass;
	}

	@Override
	public EClass getProject() {
		return projectEClass;
	}

	@Override
	public EClass getProjectFeature() {
		return projectFeatureEClass;
	}

	@Override
	public EClass getProjectUser() {
		return projectUserEClass;
	}

	@Override
	public EClass getUserPart() {
		return userPartEClass;
	}

	@Override
	public EClass getAbstractProjectUsage() {
		return abstractProjectUsageEClass;
	}

	@Override
	public EDataType getEMap() {
		return eMapEDataType;
	}

	@Override
	public EDataType getEList() {
		return eListEDataType;
	}

	@Override
	public EDataType getURI() {
		return uriEDataType;
	}

	@Override
	public CommonprojectFactory getCommonprojectFactory() {
		// The factory is the one passed to the constructor, so this cast matches the type handed
		// to EPackageImpl.
		return (CommonprojectFactory) getEFactoryInstance();
	}

	/**
	 * Guards against building the classifiers twice if this public method is called again.
	 */
	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Classifiers receive consecutive IDs in creation order: the classes take 0 to 5, and the
		// data types take 6 to 8.
		dataSectionEClass = createEClass(0);

		projectEClass = createEClass(1);

		projectFeatureEClass = createEClass(2);

		projectUserEClass = createEClass(3);

		userPartEClass = createEClass(4);

		abstractProjectUsageEClass = createEClass(5);

		eMapEDataType = createEDataType(6);
		eListEDataType = createEDataType(7);
		uriEDataType = createEDataType(8);
	}

	private boolean isInitialized = false;

	/**
	 * Fills in names, type parameters and operation signatures for the classifiers created
	 * earlier; the flag makes repeat calls no-ops.
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// The name, the prefix and the namespace URI identify the package for serialization; the
		// URI matches the one used for registration in init().
		setName("project");
		setNsPrefix("commonproject");
		setNsURI("http://www.quadalin.com/ns/cameo/client/commonproject/1.0");

		// Ecore types come both from this registry lookup and from the inherited ecorePackage
		// field; both are used for the same EString and EBoolean types below.
		EcorePackage theEcorePackage = (EcorePackage) EPackage.Registry.INSTANCE
				.getEPackage(EcorePackage.eNS_URI);

		// Two type parameters let getProperties bind the map as EMap<EString, EString>; T1 is
		// needed for the second argument.
		addETypeParameter(eMapEDataType, "T");
		addETypeParameter(eMapEDataType, "T1");

		addETypeParameter(eListEDataType, "T");

		// These locals are reused for every operation that needs a parameter or a generic return
		// type, and each is overwritten before its next use.
		EOperation eOperation;

		EGenericType eGenericType;

		EGenericType eGenericType2;

		// initEClass flags are abstract, interface and generated, so every class in this package
		// is an abstract interface type.
		initEClass(dataSectionEClass, DataSection.class, "DataSection", true,
				true, true);
		// Getters and setters are declared with multiplicity 0..1; setters pass null as the return
		// type, which declares them void, and take one parameter named value.
		addEOperation(dataSectionEClass, getProject(), "getProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(dataSectionEClass, null, "setProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProject(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);
		addEOperation(dataSectionEClass, ecorePackage.getEString(),
				"getName", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(dataSectionEClass, null, "setName", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		// The return type is left null here and set by initEOperation once the generic type is
		// built.
		eOperation = addEOperation(dataSectionEClass, null, "getProperties", 0,
				1, true, true);
		// Builds EMap<EString, EString>: each type argument is added in order, so the first one
		// fills T (the key) and the second fills T1 (the value).
		eGenericType = createEGenericType(getEMap());
		EGenericType eTypeParameter = createEGenericType(theEcorePackage
				.getEString());
		eGenericType.getETypeArguments().add(eTypeParameter);
		eTypeParameter = createEGenericType(theEcorePackage.getEString());
		eGenericType.getETypeArguments().add(eTypeParameter);
		initEOperation(eOperation, eGenericType);
		addEOperation(dataSectionEClass, ecorePackage.getEBoolean(),
				"isPersonal", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEOperation(dataSectionEClass, getUserPart(), "getBelongsTo", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(dataSectionEClass, null, "setBelongsTo", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getUserPart(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);
		addEOperation(dataSectionEClass, getProjectFeature(), "getFeaturedBy",
				0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(dataSectionEClass, null, "setFeaturedBy", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProjectFeature(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);

		initEClass(projectEClass, Project.class, "Project", true, true, true);
		// Collection getters are built the same way each time: EList with one wildcard argument
		// bounded above by the element class. For example, this one gives EList<? extends
		// DataSection>.
		eOperation = addEOperation(projectEClass, null, "getOwnedSections", 0,
				1, true, true);
		eGenericType = createEGenericType(getEList());
		// A createEGenericType with no argument gives a wildcard, and setEUpperBound turns it into
		// "? extends" the given class.
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		eOperation = addEOperation(projectEClass, null, "getUserParts", 0, 1,
				true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getUserPart());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		addEOperation(projectEClass, ecorePackage.getEString(), "getName",
				0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectEClass, null, "setName", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEOperation(projectEClass, ecorePackage.getEString(),
				"getDescription", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectEClass, null, "setDescription", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectEClass, null, "getFeatures", 0, 1,
				true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getProjectFeature());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		addEOperation(projectEClass, ecorePackage.getEString(), "getId", 0,
				1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectEClass, null, "setId", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		// Project properties reuse the same EMap<EString, EString> shape as the one on
		// DataSection.
		eOperation = addEOperation(projectEClass, null, "getProperties", 0, 1,
				true, true);
		eGenericType = createEGenericType(getEMap());
		eTypeParameter = createEGenericType(theEcorePackage.getEString());
		eGenericType.getETypeArguments().add(eTypeParameter);
		eTypeParameter = createEGenericType(theEcorePackage.getEString());
		eGenericType.getETypeArguments().add(eTypeParameter);
		initEOperation(eOperation, eGenericType);
		eOperation = addEOperation(projectEClass, null, "getProjectUsers", 0,
				1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getProjectUser());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		eOperation = addEOperation(projectEClass, null, "getProjectUsages", 0,
				1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getAbstractProjectUsage());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);

		initEClass(projectFeatureEClass, ProjectFeature.class,
				"ProjectFeature", true, true, true);
		addEOperation(projectFeatureEClass, ecorePackage.getEString(),
				"getName", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null, "setName", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEOperation(projectFeatureEClass, ecorePackage.getEString(),
				"getNamespace", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null, "setNamespace",
				0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEOperation(projectFeatureEClass, ecorePackage.getEString(),
				"getVersion", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null, "setVersion",
				0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null, "getSections",
				0, 1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		// Unlike getVersion, which is an EString, the internal version is typed as EInt.
		addEOperation(projectFeatureEClass, ecorePackage.getEInt(),
				"getInternalVersion", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null,
				"setInternalVersion", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEInt(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEOperation(projectFeatureEClass, getProject(), "getProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectFeatureEClass, null, "setProject", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProject(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);
		// Accessible, common and personal section lists share the EList<? extends DataSection>
		// shape; only their operation names differ.
		eOperation = addEOperation(projectFeatureEClass, null,
				"getAccessibleSections", 0, 1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		eOperation = addEOperation(projectFeatureEClass, null,
				"getCommonSections", 0, 1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		eOperation = addEOperation(projectFeatureEClass, null,
				"getPersonalSections", 0, 1, true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);

		// ProjectUser has only a user ID and a back link to its Project.
		initEClass(projectUserEClass, ProjectUser.class, "ProjectUser", true,
				true, true);
		addEOperation(projectUserEClass, ecorePackage.getEString(),
				"getUserId", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectUserEClass, null, "setUserId", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, ecorePackage.getEString(), "value", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEOperation(projectUserEClass, getProject(), "getProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(projectUserEClass, null, "setProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProject(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);

		// UserPart links a ProjectUser to a list of DataSections and to its owning Project.
		initEClass(userPartEClass, UserPart.class, "UserPart", true, true, true);
		addEOperation(userPartEClass, getProjectUser(), "getUser", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(userPartEClass, null, "setUser", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProjectUser(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);
		eOperation = addEOperation(userPartEClass, null, "getSections", 0, 1,
				true, true);
		eGenericType = createEGenericType(getEList());
		eTypeParameter = createEGenericType();
		eGenericType.getETypeArguments().add(eTypeParameter);
		eGenericType2 = createEGenericType(getDataSection());
		eTypeParameter.setEUpperBound(eGenericType2);
		initEOperation(eOperation, eGenericType);
		addEOperation(userPartEClass, getProject(), "getProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(userPartEClass, null, "setProject", 0, 1,
				IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getProject(), "value", 0, 1, IS_UNIQUE,
				IS_ORDERED);

		// getUsedProject and getProject are read-only here with no setters; the used project is
		// set through its URI instead. Parameters in this class are named after the property
		// rather than value.
		initEClass(abstractProjectUsageEClass, AbstractProjectUsage.class,
				"AbstractProjectUsage", true, true, true);
		addEOperation(abstractProjectUsageEClass, getProject(),
				"getUsedProject", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEOperation(abstractProjectUsageEClass, getProject(), "getProject",
				0, 1, IS_UNIQUE, IS_ORDERED);
		// Uses the package's own URI data type rather than an Ecore type, so the operation returns
		// a URI from EMF's common util package.
		addEOperation(abstractProjectUsageEClass, getURI(),
				"getUsedProjectURI", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(abstractProjectUsageEClass, null,
				"setUsedProjectURI", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, getURI(), "usedProjectURI", 0, 1, IS_UNIQUE,
				IS_ORDERED);
		addEOperation(abstractProjectUsageEClass, theEcorePackage.getEBoolean(),
				"isReadonly", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(abstractProjectUsageEClass, null,
				"setReadonly", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, theEcorePackage.getEBoolean(), "readonly", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEOperation(abstractProjectUsageEClass, theEcorePackage.getEString(),
				"getVersion", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(abstractProjectUsageEClass, null,
				"setVersion", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, theEcorePackage.getEString(), "version", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEOperation(abstractProjectUsageEClass, theEcorePackage.getEBoolean(),
				"isSticky", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(abstractProjectUsageEClass, null,
				"setSticky", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, theEcorePackage.getEBoolean(), "sticky", 0,
				1, IS_UNIQUE, IS_ORDERED);
		addEOperation(abstractProjectUsageEClass, theEcorePackage.getEBoolean(),
				"isAutomatic", 0, 1, IS_UNIQUE, IS_ORDERED);
		eOperation = addEOperation(abstractProjectUsageEClass, null,
				"setAutomatic", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(eOperation, theEcorePackage.getEBoolean(), "automatic",
				0, 1, IS_UNIQUE, IS_ORDERED);

		// initEDataType flags are serializable and not generated; the type parameters added
		// earlier stay attached to these data types.
		initEDataType(eMapEDataType, EMap.class, "EMap", true, false);
		initEDataType(eListEDataType, EList.class, "EList", true, false);
		initEDataType(uriEDataType, URI.class, "URI", true, false);

		// Attaches the package to a resource named by its namespace URI, so references to these
		// classifiers can be resolved and saved by that URI.
		createResource("http://www.quadalin.com/ns/cameo/client/commonproject/1.0");
	}

}
