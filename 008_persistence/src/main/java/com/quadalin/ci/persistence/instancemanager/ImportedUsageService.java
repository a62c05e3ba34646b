package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Project service that keeps, for every resource of a used project that this project references,
 * the objects it references there. Its resource is saved with the decomposition of the project.
 */
public interface ImportedUsageService extends IProjectService, IProjectServiceDescriptor {

    /**
     * Stores the URI fragments of the targets of the dependencies that lie in the given resource,
     * replacing what was stored for it. An empty collection removes the entry of the resource.
     *
     * @param resource the resource that contains the dependency targets
     * @param dependencies the dependencies whose targets are stored
     */
    void storeDependencies(@Nonnull Resource resource, @Nonnull Collection<DependencyInfo<?>> dependencies);
}
