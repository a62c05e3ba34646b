/*
 * Drops from a snapshot the proxy objects whose target resource the project's URI mapper does not
 * know. It finds the project of the snapshot's original resource and walks the snapshot's
 * contents. It collects each proxy whose URI, without its fragment, has no resource info, then
 * removes those objects from their containers. Snapshots of resources outside any project are left
 * unchanged.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.local.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class SnapshotOrphanRemover implements SnapshotPreprocessor {

    private static final Logger logger = Logger.getLogger(SnapshotOrphanRemover.class);

    @Override
    public void preprocess(SnapshotXMIResource snapshot, @CheckForNull SnapshotDescriptor descriptor) {
        IProject project = ProjectUtil.getProject(snapshot.getOriginal());
        if(project != null) {
            IResourceUriMapper uriMapper = (IResourceUriMapper) project.getService(IResourceUriMapperService.class);
            if(uriMapper == null) {
                // A project without a URI mapper service fails the preprocessing instead of
                // keeping or dropping proxies.
                throw new IllegalStateException("uriMapper is null");
            }
            Set<EObject> proxiedObjects = new HashSet<EObject>();
            // Passing false walks without resolving proxies, so the proxy objects themselves are
            // visited.
            TreeIterator<EObject> contents = EcoreUtil.getAllProperContents(snapshot, false);
            while(contents.hasNext()) {
                EObject obj = contents.next();
                if(obj.eIsProxy()) {
                    URI proxyURI = ((InternalEObject)obj).eProxyURI();
                    // Strips the object fragment, so the lookup is for the target resource; e.g.
                    // "x.xmi#//a" becomes "x.xmi".
                    proxyURI = proxyURI.appendFragment(null);
                    if(uriMapper.getResourceInfo(proxyURI) == null) {
                        proxiedObjects.add(obj);
                    }
                }
            }
            // Removal happens only after the walk, so the tree is not changed while it is being
            // iterated.
            for (EObject orphan : proxiedObjects) {
                logger.warn("Removing supposedly mounted object proxy (proxyURI="
                        + EcoreUtil.getURI(orphan) + ") from snapshot " + snapshot.getURI());
                ((InternalEObject)orphan).eBasicRemoveFromContainer(null);
            }
        }
    }

}
