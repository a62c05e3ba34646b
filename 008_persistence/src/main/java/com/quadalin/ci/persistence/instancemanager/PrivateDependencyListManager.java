/*
 * Keeps, per resource of another project, the URI fragments of the objects this project's
 * dependencies reach there. storeDependencies looks up the entry by the resource's URI, drops it
 * when given no dependencies, and otherwise reuses or creates it and rewrites its fragment list.
 * Both steps go through getContainer, which fetches the service resource via ServiceResourceAccess
 * and adds the container when the resource has no contents.
 */
package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.metamodel.snapshot.PrivateDependenciesContainer;
import com.quadalin.ci.metamodel.snapshot.ResourcePrivateDependencies;
import com.quadalin.ci.metamodel.snapshot.SnapshotFactory;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.AbstractProject;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Keeps the private dependency list of a project: one entry per referenced resource of a used
 * project, inside a single container, the first root object of the resource named
 * {@link #RESOURCE_NAME}.
 */
public class PrivateDependencyListManager implements ImportedUsageService {

    public static final String NAMESPACE = "com.quadalin.ci.persistence.privatedependency";

    public static final String RESOURCE_NAME = "privatedependencylist";

    private final AbstractProject project;

    public PrivateDependencyListManager(@Nonnull AbstractProject project) {
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public void storeDependencies(@Nonnull Resource resource, @Nonnull Collection<DependencyInfo<?>> dependencies) {
        // The container is fetched before the empty check, so even a call with no dependencies
        // adds a container to an empty resource.
        EList<ResourcePrivateDependencies> entries = getContainer().getReferencedResources();
        URI resourceUri = resource.getURI();
        ResourcePrivateDependencies entry = null;
        for (Iterator<ResourcePrivateDependencies> it = entries.iterator(); it.hasNext();) {
            ResourcePrivateDependencies candidate = it.next();
            // The first entry with an equal URI is used; an entry whose URI is null never matches.
            if (resourceUri.equals(candidate.getOriginalResourceURI())) {
                if (dependencies.isEmpty()) {
                    // The iterator's own remove is used, since the list is being iterated.
                    it.remove();
                    return;
                }
                entry = candidate;
                break;
            }
        }
        // Only reached when no entry matched, so an empty call has nothing to remove and creates
        // nothing.
        if (dependencies.isEmpty()) {
            return;
        }
        if (entry == null) {
            entry = SnapshotFactory.eINSTANCE.createResourcePrivateDependencies();
            entry.setOriginalResourceURI(resourceUri);
            entries.add(entry);
        }
        // Earlier fragments are replaced, not appended to; targets outside the resource are skipped.
        EList<String> fragments = entry.getReferencedObjects();
        fragments.clear();
        for (DependencyInfo<?> dependency : dependencies) {
            EObject target = dependency.getTarget();
            // The target must lie in this very resource instance. For example, dependencies on a
            // null target, an object of another resource and an object of this one yield one
            // fragment.
            if (target != null && target.eResource() == resource) {
                fragments.add(resource.getURIFragment(target));
            }
        }
    }

    /**
     * The container is created on first access in a resource that has none.
     */
    private PrivateDependenciesContainer getContainer() {
        EList<EObject> contents = ServiceResourceAccess.getResource(project, this, RESOURCE_NAME).getContents();
        if (contents.isEmpty()) {
            PrivateDependenciesContainer container = SnapshotFactory.eINSTANCE.createPrivateDependenciesContainer();
            contents.add(container);
            return container;
        }
        // The first root is taken to be the container this class created.
        return (PrivateDependenciesContainer) contents.get(0);
    }
}
