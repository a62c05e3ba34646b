package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.personalization.FilteredSectionsUtil;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreEList;

/**
 * The feature interface holds the information about the feature.
 * 
 */
public class ProjectFeatureImpl extends CDOObjectImplExt implements ProjectFeature {

	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	@Override
	protected EClass eStaticClass() {
		// The accessors pass PROJECT_FEATURE features to eGet and eSet, so the class returned here
		// must declare them.
		return ProjectPackage.Literals.PROJECT_FEATURE;
	}

	@Override
	protected int eStaticFeatureCount() {
		// Zero means every feature is stored reflectively rather than in generated fields.
		return 0;
	}

	/**
	 * Returns the name of the feature.
	 * @return the name of the feature.
	 */
	public String getName() {
		return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__NAME, true);
	}

	/**
	 * Sets the name for this feature
	 * @param value name for the feature.
	 */
	public void setName(String value) {
		eSet(ProjectPackage.Literals.PROJECT_FEATURE__NAME, value);
	}

	/**
	 * Gets the namespace of this feature.
	 * @return the namespace of this feature.
	 */
	public String getNamespace() {
		return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__NAMESPACE, true);
	}

	/**
	 * Sets the namespace of this feature.
	 * @param value new namespace for the feature.
	 */
	public void setNamespace(String value) {
		eSet(ProjectPackage.Literals.PROJECT_FEATURE__NAMESPACE, value);
	}

	/**
	 * Gets the version of this feature.
	 * @return the version of this feature.
	 */
	public String getVersion() {
		return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__VERSION, true);
	}

	/**
	 * Sets the version of this feature.
	 * @param value The version of this feature.
	 */
	public void setVersion(String value) {
		eSet(ProjectPackage.Literals.PROJECT_FEATURE__VERSION, value);
	}

	/**
	 * Returns the all data sections referenced by this feature.
	 * @return the all data sections referenced by this feature.
	 */
	public EList<DataSection> getSections() {
		return (EList<DataSection>) eGet(ProjectPackage.Literals.PROJECT_FEATURE__SECTIONS, true);
	}

	/**
	 * Returns the internal version of this feature.
	 * @return internal version of the feature. 
	 */
	public int getInternalVersion() {
		// The value is unboxed on read, so a null stored value throws NullPointerException.
		return (Integer) eGet(ProjectPackage.Literals.PROJECT_FEATURE__INTERNAL_VERSION, true);
	}

	/**
	 * Sets the internal version of this feature.  
	 * @param value - the internal version of this feature. 
	 */
	public void setInternalVersion(int value) {
		eSet(ProjectPackage.Literals.PROJECT_FEATURE__INTERNAL_VERSION, value);
	}

	/**
	 * Returns the project this feature belongs to.
	 * @return the project of this feature. 
	 */
	public Project getProject() {
		return (Project) eGet(ProjectPackage.Literals.PROJECT_FEATURE__PROJECT, true);
	}

	/**
	 * Sets the project of this feature.
	 * @param value project to which this feature will be applied.
	 */
	public void setProject(Project value) {
		eSet(ProjectPackage.Literals.PROJECT_FEATURE__PROJECT, value);
	}

	/**
	 * Gets the sections accessible to the user.
	 * @return unmodifiable list with all sections which are accessible to user
	 */
	public EList<DataSection> getAccessibleSections() {
		
		// The filtering rules live in FilteredSectionsUtil; this method only wraps its result.
		List<DataSection> accessibleSections = FilteredSectionsUtil.getAccessibleSections(this);
		
        // The filtered list is copied into an array, so the returned list is a snapshot: it does
        // not update when sections change, and each call builds a new list. It is bound to the
        // derived accessibleSections feature and every modification throws
        // UnsupportedOperationException.
        return new EcoreEList.UnmodifiableEList(this, ProjectPackage.eINSTANCE.getProjectFeature_AccessibleSections(), accessibleSections.size(), accessibleSections.toArray());
	}

	/**
	 * Gets the common sections of this feature.
	 * @return unmodifiable list of common sections
	 */
	public EList<DataSection> getCommonSections() {
		
        List<DataSection> commonSections = FilteredSectionsUtil.getCommonSections(this);
		
        // This uses the same snapshot wrapping as getAccessibleSections, bound to the
        // commonSections feature.
        return new EcoreEList.UnmodifiableEList(this, ProjectPackage.eINSTANCE.getProjectFeature_CommonSections(), commonSections.size(), commonSections.toArray());
	}

	/**
	 * Gets the personal sections of this feature.
	 *
	 * @return unmodifiable list of personal sections
	 */
	public EList<DataSection> getPersonalSections() {
		
		List<DataSection> personalSections = FilteredSectionsUtil.getPersonalSections(this);
		
        // This snapshot is bound to the personalSections feature, and modifying it throws
        // UnsupportedOperationException.
        return new EcoreEList.UnmodifiableEList(this, ProjectPackage.eINSTANCE.getProjectFeature_PersonalSections(), personalSections.size(), personalSections.toArray());
	}
}
