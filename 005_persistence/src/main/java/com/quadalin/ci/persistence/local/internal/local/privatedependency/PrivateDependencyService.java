package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Project service that stores the private dependencies of resources.
 */
public interface PrivateDependencyService extends IProjectService, IProjectServiceDescriptor {

	/**
	 * Stores the URI fragments of the dependency targets for one resource. An empty collection removes the entry
	 * stored for the resource.
	 *
	 * @param resource the resource that contains the dependency targets.
	 * @param info the dependencies whose targets are stored.
	 */
	void storeDependencies(@Nonnull Resource resource, @Nonnull Collection<DependencyInfo<?>> info);

	/**
	 * Return target fragments stored for a resource.
	 *
	 * @param originalResourceUri the URI of the resource.
	 * @return Never null.
	 */
	@Nonnull
	List<String> getFragments(@Nonnull URI originalResourceUri);

	/**
	 * @return Never null.
	 */
	public @Nonnull
	List<URI> getResourceUris();

	/**
	 * Removes the entries of all resources, after which getResourceUris returns an empty list.
	 */
	void clearDependencies();
}
