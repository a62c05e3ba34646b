package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.proxyinternal.ResourcePersistentObjectProvider.ReferenceCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Sets the roots of a snapshot: the IDs of the objects of the original resource that objects of
 * other resources reference. Roots set earlier by other preprocessors are kept.
 */
public class ReferenceSnapshotPreprocessor implements SnapshotPreprocessor {

    @Override
    public void preprocess(SnapshotXMIResource resource) {
        XMIResource original = resource.getOriginal();
        ResourceSet resourceSet = original.getResourceSet();
        if (resourceSet == null) {
            return;
        }
        Collection<Resource> referencing = new ArrayList<Resource>(resourceSet.getResources());
        referencing.remove(original);
        Set<String> roots = new HashSet<String>();
        if (resource.getRootObjects() != null) {
            roots.addAll(resource.getRootObjects());
        }
        if (!referencing.isEmpty()) {
            // The keys are the objects of the original referenced from the other resources.
            for (EObject referenced : ReferenceCollector.getSettingsMap(Collections.singletonList(original), referencing).keySet()) {
                String id = original.getID(referenced);
                if (id != null) {
                    roots.add(id);
                }
            }
        }
        resource.setRootObjects(roots);
    }
}
