/*
 * An XMI resource acting as a snapshot. It exposes a map from URI to saved objects and the
 * XMIResource it was taken from. It also takes a pluggable PersistentObjectProvider and holds a
 * settable set of root object IDs.
 */
package com.quadalin.ci.persistence.proxy.resource;

import com.quadalin.ci.persistence.proxy.PersistentObjectProvider;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMIResource;

public interface SnapshotXMIResource extends XMIResource {

    Map<URI, EObject> getSavedObjectMap();

    void setPersistentObjectProvider(PersistentObjectProvider objectProvider);

    XMIResource getOriginal();
    
    public void setRootObjects(Set<String> ids);
    public Set<String> getRootObjects();
}
