package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.services.ServicesDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

/**
 * Registry for {@link IProjectRepository IProjectRepositories}.
 * Provides all the available repository types, repositories of given type and
 * looks for the project repository by URI.
 * 
 * @see IProjectRepository
 * @see ProjectRepositoryEvent
 * @see ProjectRepositoryEventType
 */
public class ProjectRepositoryRegistry
{
	/** Id of the extension point for registering all the <tt>IProjectRepositoryType</tt>s. */
	public static final String PROJECT_REPOSITORY_TYPES_EXTENSION_POINT =
		"com.quadalin.ci.persistence.projectRepositoryTypes";
	
	private static final  Logger LOGGER =
		  Logger.getLogger(ProjectRepositoryRegistry.class);
	
	private static final ProjectRepositoryRegistry INSTANCE =
		  new ProjectRepositoryRegistry();
	
	/**
	 * Static initializers run in textual order, so INSTANCE is already built when this runs. The
	 * constructor must therefore not depend on anything PersistencePlugin.init sets up.
	 */
	static
	{
		PersistencePlugin.init();
	}
	
	/**
	 * Holds at most one repository per type id, enforced by register. Removal uses the
	 * repositories' own equality.
	 */
	private Set<IProjectRepository> projectRepositories;
	
	private ProjectRepositoryRegistry(){
		projectRepositories = new HashSet<IProjectRepository>();
	}
	
	/**
	 * Returns the instance of the registry.
	 * @return the instance of the registry.
	 */
	public static ProjectRepositoryRegistry getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Returns the map of all <tt>TypeId - IProjectRepositoryType</tt> for all the
	 * <tt>Project Repository Types</tt> that are available.
	 * 
	 * @return the map of all <tt>TypeId - IProjectRepositoryType</tt>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private synchronized Map<String, IProjectRepositoryType> getTypesMap() {
		
		// Rebuilt from ServicesDiscovery on every call and never cached, so getTypes and getType
		// rediscover the types each time.
		Map<String, IProjectRepositoryType> typeMap =
			  new HashMap<String, IProjectRepositoryType>();
		
		LOGGER.debug("Reading registry");
		{
			// Iterated as plain objects through the raw type, because getServices does not return
			// IProjectRepositoryType elements.
			for (Object repositoryType :
			  (Collection) ServicesDiscovery.INSTANCE.getServices(
			                    PROJECT_REPOSITORY_TYPES_EXTENSION_POINT)){
				if (IProjectRepositoryType.class.isInstance(repositoryType)) {
					// If two discovered types share an id, the later one replaces the earlier in
					// the map.
					typeMap.put(IProjectRepositoryType.class.cast(repositoryType).getId(),
						  IProjectRepositoryType.class.cast(repositoryType));
				} else {
					LOGGER.error("Class '" + repositoryType.getClass() +
					  "' should implement '" +
					  IProjectRepositoryType.class.getName() + "', but it doesn't.");
				}
			}
		}
		return typeMap;
	}
	
	/**
	 * Returns the <tt>IProjectRepositoryType</tt> for all the <tt>Project Repository
	 * Types</tt> that are available.
	 * 
	 * @return the <tt>IProjectRepositoryType</tt> for all the <tt>Project Repository
	 *         Types</tt>
	 */
	public Collection<IProjectRepositoryType> getTypes() {
		// A view of a freshly built map, so changing it does not affect the registry.
		return getTypesMap().values();
	}
	
	/**
	 * Returns the <tt>IProjectRepositoryType</tt> for given <tt>typeID</tt>.
	 * @param typeId the <tt>typeId</tt> to get the <tt>IProjectRepositoryType</tt> for.
	 * @return the <tt>IProjectRepositoryType</tt> for given <tt>typeID</tt>.
	 */
	public IProjectRepositoryType getType(final String typeId) {
		// Returns null for an unknown id.
		return getTypesMap().get(typeId);
	}
	
	/**
	 * Register new <tt>IProjectRepository</tt>.
	 * @param repository the new <tt>IProjectRepository</tt> to add to the repositories.
	 */
	public void register(final IProjectRepository repository){
		// Logged before the duplicate check, so the message appears even when registration is then
		// rejected.
		LOGGER.debug("project repository registered: " + repository.toString());
		// Types are matched by id. A second repository for an id already present is refused until
		// the first one is unregistered.
		if(null != getProjectRepositoryByType(repository.getType()))
		{
			throw new IllegalStateException(
				String.format(
					"Project repository %s is already registered. " +
					"First you need to unregister it.",
					repository.getType().getId()));
		}
		projectRepositories.add(repository);
	}
	
	/**
	 * Unregisters given <tt>Project Repository</tt>.
	 * @param repository the <tt>IProjectRepository</tt> to unregister.
	 * @return <code>true</code> if the repository was removed properly.
	 */
	public boolean unregister(final IProjectRepository repository) {
		LOGGER.debug("project repository unregistered: " + repository.toString());
		// Returns false if the repository was not registered.
		return projectRepositories.remove(repository);
	}
	
	/**
	 * Returns all the <tt>IProjectRepository</tt>s for given <tt>type</tt>.
	 * @param type the type to return all the <tt>IProjectRepository</tt>s for.
	 * @return all the <tt>IProjectRepository</tt>s for given <tt>type</tt>.
	 */
	public Collection<IProjectRepository> getProjectRepositoriesByType(final IProjectRepositoryType type) {
		// Starts as the shared immutable empty list to avoid allocating when nothing matches. It
		// is swapped for an ArrayList on the first match, because add on the empty list throws.
		// After that the list is never empty again, so the swap happens once.
		Collection<IProjectRepository> returnRepositories =
			  Collections.<IProjectRepository> emptyList();
		for (final IProjectRepository repository : projectRepositories) {
			if (repository.getType().getId().equals(type.getId())) {
				if(returnRepositories.isEmpty())
				{
					returnRepositories = new ArrayList<IProjectRepository>();
				}
				returnRepositories.add(repository);
			}
		}
		return returnRepositories;
	}
	
	/**
	 * Returns the <tt>IProjectRepository</tt> for given <tt>type</tt>.
	 * @param type the type to get the <tt>IProjectRepository</tt> for.
	 * @return the <tt>IProjectRepository</tt> for given <tt>type</tt>.
	 */
	@CheckForNull
	public IProjectRepository getProjectRepositoryByType(final IProjectRepositoryType type) {
		Collection<IProjectRepository> foundRepositories =
			  getProjectRepositoriesByType(type);
		// Iteration order of the backing HashSet is unspecified. Because register keeps one
		// repository per type id, there is at most one candidate here.
		return foundRepositories.isEmpty() ? null :
			  foundRepositories.iterator().next();
	}
	
	/**
	 * Gets the <tt>IProjectRepository</tt> for given <tt>typeId</tt>.
	 * @param typeId the type to get the <tt>IProjectRepository</tt> for.
	 * @return the <tt>IProjectRepository</tt> for given <tt>typeId</tt>.
	 */
	@CheckForNull
	public IProjectRepository getProjectRepositoryByTypeId(final String typeId) {
		final IProjectRepositoryType type = getType(typeId);
		return null == type ? null : getProjectRepositoryByType(type);
	}
	
	/**
	 * Returns the collection of all the <tt>IProjectRepositoryType</tt>s that support
	 * given <tt>URI</tt>.
	 * @param resourceLocation the URI to get all the <tt>IProjectRepositoryType</tt>s
	 *        support for.
	 * @return the collection of all the <tt>IProjectRepositoryType</tt>s that support
	 * given <tt>URI</tt>.
	 */
	public Collection<IProjectRepositoryType> getSupportingRepositoryTypes(final URI resourceLocation)
	{
		// The order follows the HashMap values from getTypes, so which supporting type comes first
		// is unspecified.
		final List<IProjectRepositoryType> foundTypes =
			new ArrayList<IProjectRepositoryType>();
		for (final IProjectRepositoryType type : getTypes()) {
			if (type.isResourceSupported(resourceLocation)) {
				foundTypes.add(type);
			}
		}
		return foundTypes;
	}
	
	/**
	 * Returns <tt>IProjectRepository</tt> repository that supports given
	 * <tt>URI</tt> and can open project on this location. This can be used to find out
	 * the available repository that can be used to open the project from given
	 * location. If null is returned it means there is no repository that can open the
	 * project.
	 * 
	 * @param resourceLocation the URI to get the <tt>IProjectRepository</tt> for.
	 * @return the <tt>IProjectRepository</tt> that supports given
	 * <tt>URI</tt> and can open the project on this location.
	 */
	@CheckForNull
	public IProjectRepository getProjectRepository(final URI resourceLocation)
	{
		// Unlike getLocationRepository, this also requires the repository to say it can open the
		// project at that location.
		for (final IProjectRepositoryType type : getSupportingRepositoryTypes(resourceLocation)) {
			final IProjectRepository repository =
			  this.getProjectRepository(type, resourceLocation);
			if(null != repository
			  && repository.canOpenProject(resourceLocation))
			{
				return repository;
			}
		}
		return null;
	}
	
	/**
	 * Returns first <tt>Project Repository</tt> of a type that supports the
	 * given <tt>resourceLocation</tt>.
	 * 
	 * @param resourceLocation the URI to find the <tt>IProjectRepository</tt> for.
	 * 
	 * @return first <tt>Project Repository</tt> of a type that supports the
	 * given <tt>resourceLocation</tt>.
	 */
	@CheckForNull
	public IProjectRepository getLocationRepository(final URI resourceLocation)
	{
		// Only requires that a registered internal repository exists for a supporting type;
		// canOpenProject is not consulted.
		for (final IProjectRepositoryType type : getSupportingRepositoryTypes(resourceLocation)) {
			final IProjectRepository repository = this.getProjectRepository(type, resourceLocation);
			if(null != repository)
			{
				return repository;
			}
		}
		return null;
	}
	
	/**
	 * Returns first internal <tt>Project Repository</tt> that has the given type.
	 
	 * @param type the type to find the <tt>IProjectRepository</tt> for.
	 * @param resourceLocation the URI to find the <tt>IProjectRepository</tt> for.
	 * 
	 * @return first internal <tt>Project Repository</tt> that has the given type.
	 */
	@CheckForNull
	private IProjectRepository getProjectRepository(final IProjectRepositoryType type,
	  @SuppressWarnings("unused") URI resourceLocation)
	{
		// resourceLocation is ignored here. Repositories of the type that do not implement
		// IProjectRepositoryInternal are skipped.
		for (final IProjectRepository repository : this.getProjectRepositoriesByType(type)) {
			if(repository instanceof IProjectRepositoryInternal)
			{
				return repository;
			}
		}
		return null;
	}
}
