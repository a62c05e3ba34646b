/*
 * Declares version listing, per-object version lookup, selecting a current version, mapping an
 * EObject through getHistoryObject, and closing.
 */
package com.quadalin.ci.persistence.local.versioning;

import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Extends the same-named interface from another package, so that parent is written with its fully
 * qualified name.
 */
public interface IHistoryBrowser extends com.quadalin.ci.persistence.versioning.IHistoryBrowser {
	List<IVersionDescriptor> getVersions();
	List<IVersionDescriptor> getObjectVersions(EObject object);
	void setVersion(IVersionDescriptor version);
	IVersionDescriptor getVersion();
	
	EObject getHistoryObject(EObject object);
	
	void close();
}
