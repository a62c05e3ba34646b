/*
 * Turns the version name stored in a usage into a version descriptor. getProjectVersion takes the
 * usage's URI from the subclass's getProjectURI, finds a versionable repository that can open it,
 * and asks that repository for the descriptor by name. The repository given at construction is
 * tried first, and the global repository registry is searched after it. Any missing piece yields
 * null rather than an exception.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectRepositoryType;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.spi.IVersionableProjectRepositoryInternal;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;

/**
 * This class can be used to implement a {@link IProjectUsageResolver} which provides versions based on definitions in an external {@link IVersionableProjectRepositoryInternal}
 */
public abstract class ProjectUsageVersionResolver implements IProjectUsageResolver {

	
	
	private IProjectRepository repository;

	public ProjectUsageVersionResolver(IProjectRepository repo){
		this.repository = repo;
	}
	
	/**
	 * @return the repository
	 */
	public IProjectRepository getRepository() {
		return repository;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public IVersionDescriptor getProjectVersion(ProjectUsage usage) {
		IVersionDescriptor descriptor = null;
		// A usage without a version name gets null without resolving its URI or touching any
		// repository.
		String version = usage.getVersion();
		if(version != null){
			descriptor = getVersionDescriptor(getProjectURI(usage), version);
		}
		return descriptor;
	}

	protected IVersionDescriptor getVersionDescriptor(URI uri, String version) {
		IVersionDescriptor descriptor = null;
		IVersionableProjectRepositoryInternal sourceRepo = findSourceRepository(uri);
		if(sourceRepo != null){
			descriptor = sourceRepo.getDescriptorByVersionName(uri, version);
		}
		return descriptor;
	}

	/**
	 * Prefers the resolver's own repository only when it is versionable and can open the URI.
	 * Otherwise it walks every repository type the registry reports for the URI and returns the
	 * first versionable repository of those types that can open it, or null if none can.
	 */
	protected IVersionableProjectRepositoryInternal findSourceRepository(URI uri) {
		if(repository instanceof IVersionableProjectRepositoryInternal && repository.canOpenProject(uri)){
			return (IVersionableProjectRepositoryInternal) repository;
		}
		
		ProjectRepositoryRegistry registry = ProjectRepositoryRegistry.getInstance();
		Collection<IProjectRepositoryType> supportedTypes = registry.getSupportingRepositoryTypes(uri);
		Iterator<IProjectRepositoryType> typesIt = supportedTypes.iterator();
		while (typesIt.hasNext()) {
			IProjectRepositoryType projectRepositoryType = typesIt.next();
			Collection<IProjectRepository> projectRepositories = registry.getProjectRepositoriesByType(projectRepositoryType);
			Iterator<IProjectRepository> projectRepositoryIterator = projectRepositories.iterator();
			while (projectRepositoryIterator.hasNext()) {
				IProjectRepository projectRepository = projectRepositoryIterator.next();
				if(! (projectRepository instanceof IVersionableProjectRepositoryInternal)){
					continue;
				}
				if(projectRepository.canOpenProject(uri)){
					return (IVersionableProjectRepositoryInternal) projectRepository;
				}							
			}
		}
		return null;
	}

}
