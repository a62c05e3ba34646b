package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of a data section.
 * 
 */
public class DataSectionImpl extends CDOObjectImplExt implements DataSection {

	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved."; 

	/**
	 * Every accessor below passes a feature of this EClass to eGet or eSet. It must stay
	 * DATA_SECTION, or those calls would name features the class does not have.
	 */
	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.DATA_SECTION;
	}

	/**
	 * Zero means no feature is held in a generated field of this class; each one is read and
	 * written through the reflective eGet and eSet calls below.
	 */
	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	/**
	 * Returns the project to which this section belongs.
	 * @return the project to which this section belongs.
	 */
	public Project getProject() {
		// Passing true resolves a proxy before returning, so this read may load the referenced
		// project.
		return (Project)eGet(ProjectPackage.Literals.DATA_SECTION__PROJECT, true);
	}

	/**
	 * Sets the new project for this section.
	 * @param value the new project for this section.
	 */
	public void setProject(Project value) {
		eSet(ProjectPackage.Literals.DATA_SECTION__PROJECT, value);
	}

	/**
	 * Gets the name of data element.
	 * @return the name of data element.
	 */
	public String getName() {
		return (String)eGet(ProjectPackage.Literals.DATA_SECTION__NAME, true);
	}

	/**
	 * Sets the name of data element.
	 * @param value Name of data element.
	 */
	public void setName(String value) {
		eSet(ProjectPackage.Literals.DATA_SECTION__NAME, value);
	}

	/**
	 * Returns whether this data section is shared or only used.
	 * @return {@code true}, if this section is shared,
	 *         {@code false} if this section is used.
	 */
	public boolean isShared() {
		// The stored value is unboxed. If the feature ever yields null, this throws
		// NullPointerException instead of returning false.
		return (Boolean)eGet(ProjectPackage.Literals.DATA_SECTION__SHARED, true);
	}

	/**
	 * Sets if this data section is shared or not.
	 * @param value {@code true} if this data section is shared,
	 * {@code false} otherwise.
	 */
	public void setShared(boolean value) {
		eSet(ProjectPackage.Literals.DATA_SECTION__SHARED, value);
	}

	/**
	 * Returns the properties of the data element.
	 * @return the properties of the data element.
	 */
	public EMap<String, String> getProperties() {
		return (EMap<String, String>)eGet(ProjectPackage.Literals.DATA_SECTION__PROPERTIES, true);
	}

	/**
	 * A section is personal when it belongs to a user part.
	 * @return {@code true} if section is personal,
	 * {@code false} otherwise.
	 */
	public boolean isPersonal() {
		// Personal is derived, not stored: it is true exactly when a user part is set, so
		// setBelongsTo(null) makes the section non-personal.
		if (getBelongsTo() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the list of proxy share points.
	 * @return list of proxy share points.
	 */
	public EList<ProxySharePoint> getProxySharePoints() {
		return (EList<ProxySharePoint>)eGet(ProjectPackage.Literals.DATA_SECTION__PROXY_SHARE_POINTS, true);
	}

	/**
	 * Returns the user that has personal access to this data section.
	 * @return the user that has personal access to this data section.
	 */
	public UserPart getBelongsTo() {
		return (UserPart)eGet(ProjectPackage.Literals.DATA_SECTION__BELONGS_TO, true);
	}

	/**
	 * Sets the user that will have personal access to this data section.
	 * @param value the user that will have personal access to this data section.
	 */
	public void setBelongsTo(UserPart value) {
		eSet(ProjectPackage.Literals.DATA_SECTION__BELONGS_TO, value);
	}

	/**
	 * Returns the feature this data section belongs to.
	 * @return the feature this data section belongs to.
	 */
	public ProjectFeature getFeaturedBy() {
		return (ProjectFeature)eGet(ProjectPackage.Literals.DATA_SECTION__FEATURED_BY, true);
	}

	/**
	 * Sets the new feature for this data section.
	 * @param value the new feature for this data section.
	 */
	public void setFeaturedBy(ProjectFeature value) {
		eSet(ProjectPackage.Literals.DATA_SECTION__FEATURED_BY, value);
	}

	/**
	 * Gets the list of share points.
	 * @return list of share points.
	 */
	public EList<SharePoint> getSharePoints() {
		return (EList<SharePoint>)eGet(ProjectPackage.Literals.DATA_SECTION__SHARE_POINTS, true);
	} 

}
