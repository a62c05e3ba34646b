/*
 * Implements the project-usage model object, which records how one project uses another: the used
 * project and several URIs for it, a set of boolean flags, a string-to-string property map,
 * version and repository-type strings, and lists of current and deleted mount points. Every
 * accessor reads or writes its value reflectively through eGet and eSet with a ProjectPackage
 * feature literal, so the values live in the inherited object's feature storage rather than in
 * fields of this class. getUsedProjectResolved builds on getUsedProject and setUsedProject to
 * replace a stored proxy with the loaded project.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ProjectUsageImpl extends CDOObjectImplExt implements
		ProjectUsage {

	public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";


	@Override
	protected EClass eStaticClass() {
		// Ties the object to the PROJECT_USAGE class of ProjectPackage; every feature literal
		// passed to eGet and eSet below must belong to that class.
		return ProjectPackage.Literals.PROJECT_USAGE;
	}
	@Override
	protected int eStaticFeatureCount() {
		// Returning 0 means EMF counts none of the features as static fields, so each feature is
		// handled by the dynamic feature storage reached through eGet and eSet.
		return 0;
	}

	public URI getUsedProjectURI() {
        // The true flag asks eGet to resolve proxies; for a plain attribute such as this URI it
        // simply returns the stored value.
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT_URI, true);
	}

	public void setUsedProjectURI(URI value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT_URI, value);
	}

	public boolean isReshared() {
        // The cast unboxes the result, so this and every other boolean getter here need eGet to
        // return a non-null Boolean; a null would throw NullPointerException.
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED, true);
	}

	public void setReshared(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED, value);
	}

	public Project getUsedProject() {
        return (Project)eGet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT, true);
	}

	public void setUsedProject(Project value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT, value);
	}

	public boolean isReadonly() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__READONLY, true);
	}

	public void setReadonly(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__READONLY, value);
	}

	public EMap<String,String> getProperties() {
        // The map is the feature's own value, so putting or removing entries changes this usage
        // directly, which is why there is no setter for it.
        return (EMap<String,String>)eGet(ProjectPackage.Literals.PROJECT_USAGE__PROPERTIES, true);
	}

	public boolean isNew() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__NEW, true);
	}

	public void setNew(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__NEW, value);
	}

	public EList<MountPoint> getDeletedMountPoints() {
        // Like the mount points list, this is the feature's live list; callers change it in place
        // instead of through a setter.
        return (EList<MountPoint>)eGet(ProjectPackage.Literals.PROJECT_USAGE__DELETED_MOUNT_POINTS, true);
	}

	public boolean isAutomatic() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__AUTOMATIC, true);
	}

	public void setAutomatic(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__AUTOMATIC, value);
	}

	public boolean isWithPrivateDependencies() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES, true);
	}

	public void setWithPrivateDependencies(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES, value);
	}

	public boolean isResharedAutomatically() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED_AUTOMATICALLY, true);
	}

	public void setResharedAutomatically(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED_AUTOMATICALLY, value);
	}

	public URI getOriginalUsedProjectURI() {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI, true);
	}

	public void setOriginalUsedProjectURI(URI value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI, value);
	}
	
	// resolves a proxied used project and keeps the resolved one if resolution succeeded
	public Project getUsedProjectResolved() {
		Project project = getUsedProject();
		// Only a non-null proxy needs work; a null or already loaded project is returned
		// unchanged.
		if (project != null && project.eIsProxy()) {
			// EcoreUtil.resolve uses this usage as the context, so the proxy URI is resolved
			// through the resource set this object belongs to, and the proxy itself comes back
			// when it cannot be loaded.
			project = (Project) EcoreUtil.resolve(project, this);
			if(!project.eIsProxy()){
				// Writing the loaded project back lets later calls to getUsedProject return it
				// directly; after a failed resolution the stored proxy is left alone and returned
				// to the caller.
				setUsedProject(project);				
			}
		}
		return project;
	}

	public Project getProject() {
        return (Project)eGet(ProjectPackage.Literals.PROJECT_USAGE__PROJECT, true);
	}

	public void setProject(Project value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__PROJECT, value);
	}

	public URI getAlternateLocation() {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__ALTERNATE_LOCATION, true);
	}

	public void setAlternateLocation(URI value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__ALTERNATE_LOCATION, value);
	}

	public URI getResolvedProjectURI() {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESOLVED_PROJECT_URI, true);
	}

	public void setResolvedProjectURI(URI value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESOLVED_PROJECT_URI, value);
	}
	public String getPreferredProjectRepositoryType() {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE, true);
	}

	public void setPreferredProjectRepositoryType(String value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE, value);
	}
	public String getVersion() {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USAGE__VERSION, true);
	}

	public void setVersion(String value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__VERSION, value);
	}

	public boolean isSticky() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__STICKY, true);
	}

	public void setSticky(boolean value) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__STICKY, value);
	}

	public EList<MountPoint> getMountPoints() {
        // Live list of the current mount points; edits to it change this usage directly.
        return (EList<MountPoint>)eGet(ProjectPackage.Literals.PROJECT_USAGE__MOUNT_POINTS, true);
	}

	public boolean isLoadedAutomatically() {
        return (Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__LOADED_AUTOMATICALLY, true);
	}

	public void setLoadedAutomatically(boolean newLoadedAutomatically) {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__LOADED_AUTOMATICALLY, newLoadedAutomatically);
	}
} // ProjectUsageImpl
