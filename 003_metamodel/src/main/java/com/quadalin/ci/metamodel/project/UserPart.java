package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;

/**
 * Stores information about users and what sections they have personal in a project.
 * 
 */
public interface UserPart extends CDOObject {

	/**
	 * This compile-time constant is copied into any class that reads it. The other metamodel
	 * interfaces declare the same name, so an unqualified reference from a class implementing
	 * several of them is ambiguous.
	 */
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved."; 

	
	/**
	 * Gets the user of this part.
	 * 
	 * @return The user.
	 */
	ProjectUser getUser();

	/**
	 * Sets the user of this part.
	 * 
	 * @param value The user to set
	 */
	void setUser(ProjectUser value);

	/**
	 * Returns personal part of the user.
	 * 
	 * @return User's personal part.
	 */
	EList<DataSection> getSections();

	/**
	 * Returns the project of this user part.
	 * 
	 * @return the project of this user part.
	 */
	Project getProject();

	/**
	 * Sets the new project for this user part.
	 * 
	 * @param value the new project for this user part.
	 */
	void setProject(Project value);

}
