/*
 * Declares a CDO-persisted model object that links a Project (getProject) to a used Project, held
 * both as a reference and as URIs. It carries boolean flags, a version string and lists of mount
 * points. Each get/set pair matches a PROJECT_USAGE__* feature ID in ProjectPackage.
 */
package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;

public interface ProjectUsage
	extends CDOObject
{
	static final String copyright = " Copyright (c) 2010 Sample Software Ltd. All Rights Reserved.";

	URI getUsedProjectURI();

	void setUsedProjectURI(URI value);

	boolean isReshared();

	void setReshared(boolean value);

	Project getUsedProject();

	void setUsedProject(Project value);

	boolean isReadonly();

	void setReadonly(boolean value);

	/**
	 * Properties, DeletedMountPoints and MountPoints have no setters. They are changed by editing
	 * the returned map or list.
	 */
	EMap<String, String> getProperties();

	boolean isNew();

	void setNew(boolean value);

	EList<MountPoint> getDeletedMountPoints();

	boolean isAutomatic();

	void setAutomatic(boolean value);

	boolean isWithPrivateDependencies();

	void setWithPrivateDependencies(boolean value);

	boolean isResharedAutomatically();

	void setResharedAutomatically(boolean value);

	URI getOriginalUsedProjectURI();

	void setOriginalUsedProjectURI(URI value);

	/**
	 * Read-only. Unlike getUsedProject, it has no matching feature ID or metaobject in
	 * ProjectPackage.
	 */
	Project getUsedProjectResolved();

	Project getProject();

	void setProject(Project value);

	@Deprecated
	URI getAlternateLocation();

	@Deprecated
	void setAlternateLocation(URI value);

	URI getResolvedProjectURI();

	void setResolvedProjectURI(URI value);

	String getPreferredProjectRepositoryType();

	void setPreferredProjectRepositoryType(String value);

	String getVersion();

	void setVersion(String value);

	boolean isSticky();

	void setSticky(boolean value);

	EList<MountPoint> getMountPoints();

	boolean isLoadedAutomatically();

	void setLoadedAutomatically(boolean value);
}
