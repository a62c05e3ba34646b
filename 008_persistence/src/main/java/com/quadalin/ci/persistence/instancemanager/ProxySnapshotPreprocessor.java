package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Drops from the roots of a snapshot the objects that are proxies themselves: unresolved objects
 * and objects the proxy service of the original's project keeps as orphaned proxies. Runs after
 * the preprocessor that sets the roots.
 */
public class ProxySnapshotPreprocessor implements SnapshotPreprocessor {

    @Override
    public void preprocess(final SnapshotXMIResource resource) {
        final Set<String> roots = resource.getRootObjects();
        if (roots == null || roots.isEmpty()) {
            return;
        }
        final XMIResource original = resource.getOriginal();
        final IProject project = ProjectUtil.getProject(original);
        final ProxyService proxyService = project == null ? null : project.getService(ProxyService.class);
        final Set<String> kept = new HashSet<String>(roots);
        for (final Iterator<String> it = kept.iterator(); it.hasNext();) {
            final EObject root = original.getEObject(it.next());
            if (root == null || root.eIsProxy() || (proxyService != null && proxyService.isOrphanedProxy(root))) {
                it.remove();
            }
        }
        resource.setRootObjects(kept);
    }
}
