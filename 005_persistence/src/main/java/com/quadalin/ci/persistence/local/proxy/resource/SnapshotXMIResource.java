/*
 * XMI resource contract for snapshots. A pluggable persistent-object provider decides what is
 * saved, and the saved objects are then exposed by URI. The original resource is also exposed, and
 * a set of root object ids can be stored and read back.
 */
package com.quadalin.ci.persistence.local.proxy.resource;

import com.quadalin.ci.persistence.local.proxy.PersistentObjectProvider;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMIResource;

public interface SnapshotXMIResource extends XMIResource {

	/**
	 * 
	 * @return map of saved objects mapped by URI
	 */
	Map<URI, EObject> getSavedObjectMap();

	void setPersistentObjectProvider(PersistentObjectProvider persistentObjectProvider);

	XMIResource getOriginal();

	void setRootObjects(Set<String> rootObjectIds);

	Set<String> getRootObjects();

}
