package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;
import com.quadalin.ci.metamodel.project.util.EListUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Project is the representation of cameo project.
 * 
 */
public class ProjectImpl extends CDOObjectImplExt implements Project {
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

	@Override
	protected EClass eStaticClass() {
		// The features used by all accessors below belong to PROJECT, so the returned class must
		// declare them.
		return ProjectPackage.Literals.PROJECT;
	}

	@Override
	protected int eStaticFeatureCount() {
		// Zero means no generated fields; features are read and written through eGet and eSet.
		return 0;
	}

	/**
	 * Returns all owned sections which belongs only to this project.
	 * @return the elements owned to this project.
	 */
	public EList<DataSection> getOwnedSections() {
		// Owned, shared, used and all sections are four distinct features, and this class does
		// nothing to keep their contents consistent.
		return (EList<DataSection>) eGet(ProjectPackage.Literals.PROJECT__OWNED_SECTIONS, true);
	}

	/**
	 * Returns the personal parts of the users.
	 * @return the personal parts of the users.
	 */
	public EList<UserPart> getUserParts() {
		return (EList<UserPart>) eGet(ProjectPackage.Literals.PROJECT__USER_PARTS, true);
	}

	/**
	 * Returns the name of the project.
	 * @return String - the name of the project
	 */
	public String getName() {
		return (String) eGet(ProjectPackage.Literals.PROJECT__NAME, true);
	}

	/**
	 * Sets the name of the project.
	 * @param value The name of the project.
	 */
	public void setName(String value) {
		eSet(ProjectPackage.Literals.PROJECT__NAME, value);
	}

	/**
	 * Returns the feature usage in this project.
	 * @return the feature usage in this project.
	 */
	public EList<ProjectUsage> getProjectUsages() {
		return (EList<ProjectUsage>) eGet(ProjectPackage.Literals.PROJECT__PROJECT_USAGES, true);
	}

	/**
	 * Returns the all data elements in the project. All data elements referenced in the project.
	 * @return the all data elements in the project.
	 */
	public EList<DataSection> getSections() {
		return (EList<DataSection>) eGet(ProjectPackage.Literals.PROJECT__SECTIONS, true);
	}

	/**
	 * Returns the all shared data elements in the project. All data elements shared in the project.
	 * @return the all shared data elements in the project.
	 */
	public EList<DataSection> getShared() {
		// Shared and used sections are held as separate lists. The flag tested by SHARED_FILTER is
		// DataSection.isShared, not membership in this list.
		return (EList<DataSection>) eGet(ProjectPackage.Literals.PROJECT__SHARED, true);
	}

	/**
	 * Returns the all used data elements in the project. All data elements referenced only in the project.
	 * @return the all used data elements in the project.
	 */
	public EList<DataSection> getUsed() {
		return (EList<DataSection>) eGet(ProjectPackage.Literals.PROJECT__USED, true);
	}

	/**
	 * Description for the project.
	 * @return the description for the project.
	 */
	public String getDescription() {
		return (String) eGet(ProjectPackage.Literals.PROJECT__DESCRIPTION, true);
	}

	/**
	 * Sets the description for the project.
	 * @param value the description for the project.
	 */
	public void setDescription(String value) {
		eSet(ProjectPackage.Literals.PROJECT__DESCRIPTION, value);
	}

	/**
	 * Returns the all features in the project.
	 * @return the all features in the project.
	 */
	public EList<ProjectFeature> getFeatures() {
		return (EList<ProjectFeature>) eGet(ProjectPackage.Literals.PROJECT__FEATURES, true);
	}

	/**
	 * Returns the unique identifier of the project.
	 * @return the unique identifier of the project.
	 */
	public String getId() {
		return (String) eGet(ProjectPackage.Literals.PROJECT__ID, true);
	}

	/**
	 * Sets the new unique identifier of the project.
	 * @param value the new unique identifier of the project.
	 */
	public void setId(String value) {
		eSet(ProjectPackage.Literals.PROJECT__ID, value);
	}

	/**
	 * Returns the properties of this project.
	 * @return the properties of this project.
	 */
	public EMap<String, String> getProperties() {
		return (EMap<String, String>) eGet(ProjectPackage.Literals.PROJECT__PROPERTIES, true);
	}

	/**
	 * Returns the all users involved in project.
	 * @return the all users involved in project.
	 */
	public EList<ProjectUser> getProjectUsers() {
		return (EList<ProjectUser>) eGet(ProjectPackage.Literals.PROJECT__PROJECT_USERS, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object eGet(EStructuralFeature feature, boolean type, boolean coreType) {
		Object result = null;
		// Every argument is passed unchanged to the superclass, so reads behave exactly as in the
		// inherited implementation.
		return super.eGet(feature, type, coreType);
	}

	/**
	 * This filter accepts only sections whose shared flag is true. isShared unboxes the stored
	 * flag, so a section without a value throws NullPointerException here.
	 */
	private static final EListUtil.ItemFilter<DataSection> SHARED_FILTER = new EListUtil.ItemFilter<DataSection>() {
		public boolean isAcceptable(final DataSection object) {
			return object.isShared();
		}
	};
}
