/*
 * Walks every resource of every feature installed in a project and throws IllegalStateException as
 * soon as an object, its container or one of its non-derived cross-references is still a proxy
 * after resolution. inspect gets the feature list from the project's FeatureInitializer and, for
 * each feature, runs inspectResources on two resource managers. It gives each manager a fixed
 * share of the progress ticks.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.spi.ProjectFeatureResources;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.local.util.EcoreHelper;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Class used to inspect whole content of the project. Resolves containers and
 * cross-references of all objects and fails if a proxy can not be resolved.
 */
public class FeatureInspector {

    public static void inspect(IProject project, boolean load, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        FeatureInitializer init = project.getService(FeatureInitializer.class);
        List<ProjectFeatureResources> resources = init.getFeatureResources();
        final int TICKS_PER_RESOURCE = 1000;
        // two resource managers are inspected per feature
        monitor.beginTask("Inspecting feature data...", 2 * TICKS_PER_RESOURCE * resources.size());
        try {
            for (ProjectFeatureResources fr : resources) {
                IProjectFeatureDescriptor fd = fr.getFeature();
                // The manager requested with false is inspected before the one requested with
                // true; the load flag is passed through unchanged to both.
                IProjectResourceManager model = FeatureResourceManagerFactory.getResourceManager(project, fd, false);
                inspectResources(project, model, load, new SubProgressMonitor(monitor, TICKS_PER_RESOURCE));
                IProjectResourceManager ui = FeatureResourceManagerFactory.getResourceManager(project, fd, true);
                inspectResources(project, ui, load, new SubProgressMonitor(monitor, TICKS_PER_RESOURCE));
            }
        } finally {
            // Runs even when an unresolvable proxy aborts the loop, so the monitor is always
            // closed.
            monitor.done();
        }
    }

    private static void inspectResources(IProject project, IProjectResourceManager manager, boolean load, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        Collection<String> names = manager.getResourceNames();
        // 100 ticks per resource name; a name whose resource comes back null still reports its
        // 100, so the total completes.
        monitor.beginTask("Checking resources...", 100 * names.size());
        try {
            for (String name : names) {
                Resource resource = manager.getResource(name, load);
                if (resource != null) {
                    // The resolving tree iterator resolves containment proxies as it goes, so an
                    // object that still arrives as a proxy cannot be resolved and aborts the walk.
                    TreeIterator<Object> it = EcoreUtil.getAllContents(resource, true);
                    while (it.hasNext()) {
                        EObject o = (EObject) it.next();
                        if (o.eIsProxy()) {
                            throw new IllegalStateException(new StringBuilder().append("Unresolvable proxy found ").append(((InternalEObject) o).eProxyURI()).append(". Relocate can not continue").toString());
                        }
                        EObject container = o.eContainer();
                        // A proxy container is resolved in the context of o and checked again; if
                        // it remains a proxy, the inspection fails.
                        if (container != null && container.eIsProxy()) {
                            EcoreUtil.resolve(container, o);
                            if (o.eContainer().eIsProxy()) {
                                throw new IllegalStateException(new StringBuilder().append("Can not resolve container for object ").append(o).append(". Relocate can not continue").toString());
                            }
                        }
                        // An object whose direct resource differs from the one being walked is the
                        // root of another resource; its whole subtree is pruned, and its
                        // references are not checked in this pass.
                        if (containingResource(resource, o) != resource) {
                            // object is stored in another resource, skip its children
                            it.prune();
                            continue;
                        }
                        // The first pass asks EMF to resolve each non-derived cross-reference
                        // against o. A fresh iterator then checks the results, and any reference
                        // that is still a proxy aborts.
                        EContentsEList.FeatureIterator<EObject> featureIterator = EcoreHelper.getCrossReferences(o, EcoreHelper.SKIP_DERIVED);
                        while (featureIterator.hasNext()) {
                            EcoreUtil.resolve(featureIterator.next(), o);
                        }
                        featureIterator = EcoreHelper.getCrossReferences(o, EcoreHelper.SKIP_DERIVED);
                        while (featureIterator.hasNext()) {
                            EObject ref = featureIterator.next();
                            if (ref.eIsProxy()) {
                                throw new IllegalStateException(new StringBuilder().append("Can not resolve ").append(ref).append(" object for ").append(o).append(". Relocate can not continue").toString());
                            }
                        }
                    }
                }
                monitor.worked(100);
            }
        } finally {
            monitor.done();
        }
    }

    private static Resource containingResource(Resource basicResource, EObject object) {
        // eDirectResource is set only for objects stored directly in a resource; nested objects
        // fall back to the resource being walked and so count as belonging to it.
        Resource alternative = ((InternalEObject) object).eDirectResource();
        return alternative != null ? alternative : basicResource;
    }

    /**
     * Sums the resources declared by each feature; an empty list gives 0.
     */
    private static int countResources(List<ProjectFeatureResources> resources) {
        int result = 0;
        for (ProjectFeatureResources fr : resources) {
            result += fr.getResources().size();
        }
        return result;
    }
}
