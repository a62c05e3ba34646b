package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractProject;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Keeps the snapshot descriptors of a project inside a single container, the first root object of
 * the resource named {@link #RESOURCE_NAME}: the roots of each snapshot and the share points whose
 * objects it holds.
 */
public class ProjectSharingServiceImpl implements DecompositionResourceService {

    public static final String NAMESPACE = "com.quadalin.ci.persistence.snapshotinfo";

    public static final String RESOURCE_NAME = "snapshotdescriptors";

    private final AbstractProject project;

    public ProjectSharingServiceImpl(@Nonnull AbstractProject project) {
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
    @Nonnull
    public SnapshotDescriptor getOrCreateDescriptor(@Nonnull URI originalResourceUri) {
        EList<SnapshotDescriptor> descriptors = getContainer().getSnaphotDescriptors();
        for (SnapshotDescriptor descriptor : descriptors) {
            if (originalResourceUri.equals(descriptor.getOriginalResourceURI())) {
                return descriptor;
            }
        }
        SnapshotDescriptor descriptor = SnapshotFactory.eINSTANCE.createSnapshotDescriptor();
        descriptor.setOriginalResourceURI(originalResourceUri);
        descriptors.add(descriptor);
        return descriptor;
    }

    /**
     * The container is created on first access in a resource that has none.
     */
    private SnapshotInfoContainer getContainer() {
        EList<EObject> contents = ServiceResourceAccess.getResource(project, this, RESOURCE_NAME).getContents();
        if (contents.isEmpty()) {
            SnapshotInfoContainer container = SnapshotFactory.eINSTANCE.createSnapshotInfoContainer();
            contents.add(container);
            return container;
        }
        return (SnapshotInfoContainer) contents.get(0);
    }
}
