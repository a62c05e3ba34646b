package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;

/**
 * Project service that keeps the descriptors of the snapshots the project made of resources of
 * other projects. Its resource is saved with the decomposition of the project.
 */
public interface DecompositionResourceService extends IProjectService, IProjectServiceDescriptor {

    /**
     * Returns the descriptor of the snapshot of the given resource, creating it when there is none.
     *
     * @param originalResourceUri URI of the resource the snapshot was made of
     * @return the descriptor, never null
     */
    @Nonnull
    SnapshotDescriptor getOrCreateDescriptor(@Nonnull URI originalResourceUri);
}
