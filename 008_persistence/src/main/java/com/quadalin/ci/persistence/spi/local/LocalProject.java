/*
 * Local persistence wrapper for one project, built on EMF resources. The constructor registers the
 * primary persistence in a handler and then installs the project services for URI mapping, binary
 * data, attached-project resolution, ID tracking and imported usages. setResourceSet must run
 * before the URI converter can route this project's URIs, and close needs it. Renaming the ID,
 * location or file name rewrites URIs or the location and then notifies the projects that hold a
 * usage of this one. Saving merges fixed options over the caller's and writes only new or dirty
 * resources. Committing first pushes the current ID into the decomposition model.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.instancemanager.ImportedUsageService;
import com.quadalin.ci.persistence.instancemanager.DecompositionResourceService;
import com.quadalin.ci.persistence.internal.proxysupport.SharePointsPersister;
import com.quadalin.ci.persistence.local.internal.local.ProjectUsageTracker;
import com.quadalin.ci.persistence.local.internal.local.PersistenceUriHandler;
import com.quadalin.ci.persistence.internal.proxy.ProxySaveHook;
import com.quadalin.ci.persistence.binary.IBinaryObjectService;
import com.quadalin.ci.persistence.partitioning.DirtyResourceSupportService;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.ServiceResourceManagerFactory;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamStorage;
import com.quadalin.ci.persistence.spi.binary.IBinarySynchronizationService;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.decomposition.ImportedUsagesHandler;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * This class implements auxiliary local persistence wrappers over
 * standard EMF persistence facilities.
 */
public class LocalProject {
	/**
	 * Use this option to provide progress monitor to a resource,
	 * when saving project.
	 */
	public static final String RESOURCE_PROGRESS_MONITOR =
		"RESOURCE_PROGRESS_MONITOR";

	/**
	 * Holds both the current and the persisted project ID, backed by the same wrapped persistence
	 * the handler registers first.
	 */
	private ProjectIDResource       projectID;
	private AbstractProject         project;
	/**
	 * The first persistence registered here is the constructor's, at index 0, which getPersistence
	 * returns.
	 */
	private ResourcePersistenceHandler persistenceHandler;
	/**
	 * Options this class fixes for every save: saveResources rejects a caller value that differs
	 * from one of them and lays them over the caller's options.
	 */
	private Map<String, Object> persistenceOptions;
	/**
	 * Registered in the resource set's URI converter under the current project ID, moved to the
	 * new key on ID change, and removed on close.
	 */
	private PersistenceUriHandler   localUriHandler;
	/**
	 * Null until setResourceSet runs; while null, setProjectID skips remapping and
	 * getLoadedResources returns an empty list, and close requires it to be set.
	 */
	private ResourceSet             resourceSet;
	/**
	 * Created in setResourceSet, or lazily on the first share-point save if that has not run yet.
	 */
	private SharePointsPersister    sharePointsPersister;
	
	private static Logger LOGGER = Logger.getLogger(LocalProject.class);
	
	public LocalProject(IResourcePersistence persistence,
			IResourceInfoEncoder encoder,
			IResourceInfoDecoder decoder,
			AbstractProject project,
			String defaultProjectID) {
		// One wrapper serves both the project ID resource and the handler, so both read and write
		// through the same persistence.
		final ReservedResourcePersistence reservedpersistence =
			new ReservedResourcePersistence(persistence);
		projectID = new ProjectIDResource(reservedpersistence, defaultProjectID);
		this.project = project;
		persistenceOptions = new HashMap<String, Object>();
		// Fixed to false, so a save that passes SKIP_ESCAPE_URI=TRUE fails with
		// IllegalArgumentException.
		persistenceOptions.put("SKIP_ESCAPE_URI", Boolean.FALSE);
		persistenceHandler = new ResourcePersistenceHandler(project);
		// Registered first and with no filter, so it becomes index 0.
		persistenceHandler.registerResourcePersistence(
				reservedpersistence,
				null,
				encoder,
				decoder);
		// Must follow the handler's creation because the URI handler wraps persistenceHandler; the
		// service initializers after it all register on the same project.
		initializeProjectURISupport();
		initializeBinarySupport();		
		initializeProjectResolver();
		initializeProjectIDTracking();
		initializeImportedUsagesHandler();
	}
	
	/**
	 * Casts the project's repository; a repository of another type raises ClassCastException.
	 */
	LocalProjectRepository getRepository(){
		return (LocalProjectRepository) project.getProjectRepository();		
	}
	
	public void registerAuxiliaryPersistence(
			IResourcePersistence persistence,
			IProjectResourceFilter filter,
			IResourceInfoEncoder encoder,
			IResourceInfoDecoder decoder){
		// Additional persistences get the same reserved wrapper as the primary one but carry a
		// filter, and sit after index 0.
		ReservedResourcePersistence reservedpersistence = new ReservedResourcePersistence(persistence);
		persistenceHandler.registerResourcePersistence(reservedpersistence, filter, encoder, decoder);
	}


	/**
	 * Retrieve associated project instance
	 */
	public AbstractProject getProject(){
		return project;
	}


	/**
	 * Returns persistence associated with this project
	 * @return persistence associated with this project
	 */
	public IResourcePersistence getPersistence(){
		return persistenceHandler.getPersistence(0);
	}
	
	/**
	 * Set resource set to the project.
	 * Some actions needs to be performed when Resource Set is
	 * created for each opened project.
	 */
	public void setResourceSet(ResourceSet resourceset){
		// The converter must be a MappedURIConverter; mapping the current project ID to
		// localUriHandler routes this project's URIs through the handler. A new share-points
		// persister is made on every call.
		resourceSet = resourceset;
		((MappedURIConverter)resourceSet.getURIConverter()).addHandlerMapping(getProjectID(), localUriHandler);
		sharePointsPersister = new SharePointsPersister(project);
	}
	
	protected void initializeProjectURISupport(){
		// The same mapper is given to the URI handler and to the project, so URIs the project
		// builds and URIs the converter resolves use one mapping.
		LocalURIMapper mapper = new LocalURIMapper(this);
		localUriHandler = new PersistenceUriHandler(mapper, persistenceHandler);
		project.setUriMapper(mapper);
	}
	
	protected void initializeBinarySupport(){
		project.registerProjectService(
				IBinaryObjectService.class, 
				new LocalBinaryDataService(project));
		// The handler itself serves both binary stream storage and binary synchronization.
		project.registerProjectService(
				IBinaryStreamStorage.class,
				persistenceHandler);
		project.registerProjectService(
				IBinarySynchronizationService.class,
				persistenceHandler);
	}

	/**
	 * Initialize project resolver for local project.
	 */
	protected void initializeProjectResolver(){
		final LocalProjectResolver localprojectresolver = new LocalProjectResolver(project);
		project.registerProjectService(
				IAttachedProjectResolver.class, 
				localprojectresolver);
		
	}
	

	/**
	 * Registers the service that tracks project ID renames.
	 */
	protected void initializeProjectIDTracking(){
		ProjectUsageTracker projectIdTracker = new ProjectUsageTracker(project, project.getProjectServiceEventBus());
		project.registerProjectService(ProjectUsageTracker.class, projectIdTracker);
	}

	protected void initializeImportedUsagesHandler() {
		// Only attached projects get an imported-usages handler.
		if(project instanceof LocalAttachedProject){
			project.registerProjectService(
					ImportedUsagesHandler.class, 
					new LocalImportedUsagesHandler((LocalAttachedProject)project));
		}
	}

	public String getProjectID() {
		return projectID.getProjectID();
	}
	
	public String getPersistedProjectID() {
		return projectID.getPersistedID();
	}
	
	/**
	 * @see AbstractProject#setProjectID(String)
	 */
	public void setProjectID(String newID){
		// Does nothing when the ID is unchanged; otherwise the steps below run in order: collect
		// resources, change ID, remap converter, update decomposition, rewrite URIs, fire event.
		final String oldID = project.getProjectID();
		if(!oldID.equals(newID)){
			// Resource infos are read while the mapper still matches the old ID; they are reused
			// below to rebuild each URI under the new ID.
			Map<Resource, ResourceInfo> projectResources = new HashMap<Resource, ResourceInfo>();
			if(project.getResourceSet()!=null &&
					project.getUriMapper()!=null){
				Collection<Resource> resources = project.getResourceSet().getResources();
				for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext();) {
					Resource resource = iterator.next();
					ResourceInfo resourceInfo = project.getUriMapper().getResourceInfo(resource.getURI());
					if(resourceInfo!=null){
						projectResources.put(resource, resourceInfo);
					}
				}
			}
			// Set new project ID
			projectID.setProjectID(newID);

			// Moves the converter mapping from the old key to the new one so URIs carrying the new
			// ID reach localUriHandler.
			if(resourceSet!=null){
				final MappedURIConverter uriConverter = (MappedURIConverter)resourceSet.getURIConverter();
				uriConverter.removeHandlerMapping(oldID);
				uriConverter.addHandlerMapping(newID, localUriHandler);
			}

			IDecompositionModel model = project.getService(IDecompositionModel.class);
			// The decomposition project ID is updated only when the model reports it is available.
			if(model.isAvailable()){
				model.getDecompositionProject().setId(newID);
			}
			
			// Update URIs of the in-memory resources to the new project ID
			for (Map.Entry<Resource, ResourceInfo> entry : projectResources.entrySet()) {
				final Resource resource = entry.getKey();
				final String userID = entry.getValue().getUserId();
				final String namespace = entry.getValue().getNamespace();
				final String resourceName = entry.getValue().getResourceName();
				URI newResourceURI;
				// Resources with a user ID are rebuilt as personal resource URIs; the rest as
				// plain namespace/name URIs.
				if(userID!=null){
					newResourceURI = project.getUriMapper().getPersonalResourceURI(userID, namespace, resourceName);
				}else{
					newResourceURI = project.getUriMapper().getResourceURI(namespace, resourceName);
				}
				resource.setURI(newResourceURI);
			}

			final ServiceNewAndOldValue serviceNewAndOldValue =
				new ServiceNewAndOldValue(newID, oldID);
			// Fired last, after the mapping and URIs already reflect the new ID, with the new and
			// old values.
			project.getProjectServiceEventBus().fire(
					project,
					AbstractProject.PROJECT_ID_EVENT_TYPE,
					serviceNewAndOldValue);
		}
	}

	/**
	 * Iterate over composite references to this project and send usage
	 * updates to the referencing projects.
	 */
	public void updateUsagesOfThisProject() {
		// Each referencing project receives only its own usage of this project.
		Map<IProject, ProjectUsage> attachedByMap = getAttachedBy();
		Set<Map.Entry<IProject, ProjectUsage>> projectUsageEntries = attachedByMap.entrySet();
		for (Map.Entry<IProject, ProjectUsage> entry : projectUsageEntries) {
			IProject composedProject = entry.getKey();
			ProjectUsage projectUsage = entry.getValue();
			ProjectDecompositionManager.updateUsages(
					Collections.singleton(projectUsage), composedProject);
		}
	}
	
	public URI getLocationURI(){
		return getPersistence().getLocationURI();
	}

	/**
	 * Changes the location of this project and updates the projects
	 * that have this project attached.
	 * @param newURI - new location of the project
	 */
	public void setLocationURI(URI newURI){
		// The referencing projects are gathered first; after the location changes, each usage is
		// updated through its owner's resolver.
		Map<IProject, ProjectUsage> attachedBy = getAttachedBy();
		
		getPersistence().setLocationURI(newURI);
		
		//update all attached projects
		Set<Map.Entry<IProject, ProjectUsage>> projectUsageEntries = attachedBy.entrySet();
		for (Map.Entry<IProject, ProjectUsage> entry : projectUsageEntries) {
			IProject owner = entry.getKey();
			ProjectUsage usage = entry.getValue();
			final IAttachedProjectResolver resolver = owner.getService(IAttachedProjectResolver.class);
			AttachmentUtil.updateUsageWithOriginalUri(resolver, usage, project);
		}
		
		// Re-registers the project with the resource access manager under its new location.
		project.registerProjectInResourceAccessManager();
	}

	/**
	 * Collects all projects of the primary project that have a usage
	 * of this project, mapped to that project usage.
	 * @return map of projects holding a usage of this project; empty
	 * if there is no primary project.
	 */
	public Map<IProject, ProjectUsage> getAttachedBy(){
		Map<IProject, ProjectUsage> attachedByMap = new HashMap<IProject, ProjectUsage>();
		IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
		if(primaryProject==null){
			return attachedByMap;
		}
		
		// Every project of the primary project must provide an IProjectUsageManager; only those
		// returning a non-null usage of this project are kept.
		List<IProject> projects = ProjectUtil.getProjects(primaryProject);
		for (IProject otherProject : projects) {
			IProjectUsageManager usageManager =
				otherProject.getService(IProjectUsageManager.class);
			ProjectUsage projectUsage = usageManager.getProjectUsage(project);
			if(projectUsage!=null){
				attachedByMap.put(otherProject, projectUsage);
			}
		}
		
		return attachedByMap;
	}

	/**
	 * Return the location file of the project
	 * @return the location file of the project
	 */
	File getLocationFile(){
		// Assumes a file URI: for other URIs toFileString returns null and the File constructor
		// throws NullPointerException.
		URI locationuri = getLocationURI();
		return new File(locationuri.toFileString());
	}

	/**
	 * Return file extension
	 */
	String getFileExtension(){
		return getLocationURI().fileExtension();
	}
	
	/**
	 * Set file extension. The old extension and new will be compared.
	 * If they are different, the name of the project will be extended
	 * by provided file extension. If they are the same, nothing will happen.
	 */
	public void setFileExtension(String fileExtension){
		// fileExtension must be non-null. Example: name "test" with current extension "x", new
		// extension "der" gives "test.der". With no current extension the comparison is unequal
		// too, so the file is renamed.
		final String currentFileExtension = getFileExtension();
		if(!fileExtension.equals(currentFileExtension)){
			final String newFileName = getName() + "." + fileExtension;
			setFileName(newFileName);
		}
	}

	/**
	 * Return the name of the project.
	 * Note that getName() will return file name
	 * without extension
	 */
	public String getName(){
		// Strips the extension plus its dot from the file name. Example: "test.der" with extension
		// "der" gives index 4 and 8 - 4 = 4, so "test"; with no extension the full file name is
		// returned.
		File locationFile = getLocationFile();
		String projectName = locationFile.getName();
		final String fileExtension = getFileExtension();
		if(fileExtension!=null){
			int index = fileExtension.length() + 1;
			projectName = projectName.substring(0, projectName.length() - index);
		}
		return projectName;
	}

	/**
	 * Set new name for the project.
	 * The current file extension is appended if the name does not end with it.
	 */
	public void setName(String newName){
		final String oldName = getName();
		// Example with extension "der": "abc" becomes "abc.der", and "abc.der" is kept. The check
		// has no dot, so "abcder" is also kept as is.
		if(!newName.equals(oldName)){
			final String fileExtension = getFileExtension();
			if(fileExtension!=null &&
					!newName.endsWith(fileExtension)){
				newName = newName + "." + fileExtension;
			}
			setFileName(newName);
		}
	}

	/**
	 * Set new file name for the project file.
	 * The file extension is the part of this name too.
	 * No validation is performed in the method.
	 * As a result the name is not a name but
	 * complete file name (relative), for example, 'test.der'
	 * @param fileName - the name of the file, for example, 'test.der'
	 */
	void setFileName(String fileName){
		// Keeps the parent directory and replaces only the file name: "/p/old.der" with "test.der"
		// becomes "/p/test.der". The change goes through setLocationURI, so referencing projects
		// are updated too.
		final File oldFile = getLocationFile();
		File parentDir = oldFile.getParentFile();
		final File newProjectFile = new File(parentDir, fileName);
		final URI newLocationURI = URI.createFileURI(newProjectFile.getPath());
		setLocationURI(newLocationURI);
	}

	/**
	 * Unload and reload project support data
	 */
	public void update(IProgressMonitor monitor) throws PersistenceException {
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		// The 1000 ticks are split 300 for unloading, 300 for the handler update and 400 for
		// reloading; support data is unloaded before the handler refreshes and reloaded after it.
		monitor.beginTask("Reloading project support...", 1000);
		try{
			project.doUnload(new SubProgressMonitor(monitor, 300));
			persistenceHandler.update(new SubProgressMonitor(monitor, 300));
			project.loadProjectSupport(new SubProgressMonitor(monitor, 400));
		}catch(IOException ex){
			throw new PersistenceException(ex.getMessage(), ex);
		}finally{
			monitor.done();
		}
	}

	/**
	 * Update features, without loading support resources.
	 * @param monitor - progress monitor to be updated in order to provide
	 * the feedback of the loading progress.
	 * @throws PersistenceException - in case of any problems updating the features.
	 */
	public void updateFeatures(IProgressMonitor monitor) throws PersistenceException {
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		try{
			// The whole monitor goes to loadFeatures, and done is called even on failure.
			project.loadFeatures(monitor);
		}catch(IOException ex){
			throw new PersistenceException(ex.getMessage(), ex);
		}finally{
			monitor.done();
		}
	}
	
	public void saveFeatureResources(Map<String, Object> saveoptions, IProgressMonitor monitor) throws PersistenceException{
		saveResources(saveoptions, monitor, project.getManagedResources(), "Serializing project features data:");
	}
	
	private void saveResources(Map<String, Object> saveoptions,
			IProgressMonitor monitor,
			final Collection<Resource> resources,
			final String operationMessage) throws PersistenceException{
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		
		final int ticksSaveBeforeEach = 10;
		final int ticksSaveAfterEach = 10;
		final int ticksPerEachResource = 100;
		// 100 ticks per resource, plus with a proxy hook 10 before and 10 after each; for 3
		// resources that is 300 + 30 + 30 = 360.
		int totalticks = ticksPerEachResource * resources.size();
		// The proxy service, when present, must implement ProxySaveHook or the cast fails.
		final ProxySaveHook proxyService =
			(ProxySaveHook) project.getService(ProxyService.class);
		if (proxyService != null) {
			totalticks += (ticksSaveBeforeEach + ticksSaveAfterEach) * resources.size();
		}
		monitor.beginTask(operationMessage + "...", totalticks);
		try{
			// A value counts as the same when it is identical or equal. A hardcoded null with a
			// non-null passed value also throws. The IllegalArgumentException is not caught here
			// and reaches the caller unwrapped.
			for (String option : persistenceOptions.keySet()) {
				if(saveoptions.containsKey(option)){
					Object passedValue = saveoptions.get(option);
					Object value = persistenceOptions.get(option);
					if(passedValue != value &&
							(value == null || !value.equals(passedValue))){
						throw new IllegalArgumentException(String.format(
								"Hardcoded save option %s, value=%s is attempted" +
								" to be overridden by passed save value %s", option, value, passedValue));
					}
				}
			}
			// The caller's map is copied, not changed; the fixed options are put last so they win.
			Map<String, Object> newsaveoptions = new HashMap<String, Object>();
			newsaveoptions.putAll(saveoptions);
			newsaveoptions.putAll(persistenceOptions);

			for (Resource resource : resources) {
				// A resource is saved only if it is loaded or does not yet exist at its URI; an
				// unloaded resource that already exists is skipped.
				if(resource.isLoaded() ||
						!resource.getResourceSet().getURIConverter().exists(resource.getURI(), null)){
					// Looked up on the primary project for each resource, so a primary project
					// must exist.
					final DirtyResourceSupportService dirtyService =
						(DirtyResourceSupportService) ProjectUtil.getPrimaryProject(
								getProject()).getService(DirtyResourceSupportService.class);
					// If dirty resource service is not available, save all resources
					if(dirtyService==null ?
							true :
								dirtyService.isDirty(resource)){
						LOGGER.debug("Saving: "+resource.getURI());
						if(proxyService!=null){
							proxyService.beforeSave(new SubProgressMonitor(
									monitor, ticksSaveBeforeEach), resource);
							// The shared options map gets a fresh sub-monitor of 100 ticks for
							// each resource. Skipped resources use no ticks, so done closes the
							// task early.
							newsaveoptions.put(RESOURCE_PROGRESS_MONITOR,
									new SubProgressMonitor(monitor, ticksPerEachResource));
							resource.save(newsaveoptions);
							proxyService.afterSave(new SubProgressMonitor(
									monitor, ticksSaveAfterEach), resource);
						}else{
							newsaveoptions.put(RESOURCE_PROGRESS_MONITOR,
									new SubProgressMonitor(monitor, ticksPerEachResource));
							resource.save(newsaveoptions);
						}
					}else{
						LOGGER.debug("Skipping saving: "+resource.getURI());
					}
				}
			}
		}catch(IOException ex){
			// Wraps I/O failures from the proxy hooks and from resource saves.
			throw new PersistenceException(ex);
		}finally{
			monitor.done();
		}
	}
	
	public void saveServiceResources(IProgressMonitor monitor) throws PersistenceException{
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		// Share points get half the ticks and the remaining service resources the other half;
		// empty options cannot clash with the fixed ones.
		monitor.beginTask("", 1000);
		try{
			//save share points
			saveProjectSharePoints(new SubProgressMonitor(monitor, 500));
			//save the rest of the resources
			saveResources(Collections.<String, Object>emptyMap(), 
					new SubProgressMonitor(monitor, 500), 
					project.getServiceResources(), "Serializing project support data:");
		}finally{
			monitor.done();
		}
	}
	
	
	private void saveProjectSharePoints(IProgressMonitor monitor) throws PersistenceException{
		if(sharePointsPersister == null){
			// Covers saving before setResourceSet has created the persister.
			sharePointsPersister = new SharePointsPersister(getProject());
		}
		try {
			sharePointsPersister.save(monitor);
		} catch (IOException ex) {
			throw new PersistenceException(ex);
		}
	}
	
	/**
	 * Save support resources: decomposition lightweight resources,
	 * including those managed by {@link DecompositionResourceService}
	 * and {@link ImportedUsageService}.
	 */
	public void saveDecomposition(Map<String, Object> saveoptions,
			IProgressMonitor monitor) throws PersistenceException{
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 1000);
		try{
			// The decomposition model is required and must be an IProjectServiceDescriptor; the
			// decomposition-resource and imported-usage services are optional.
			IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
			Collection<Resource> saveResources = new ArrayList<Resource>();
			saveResources.addAll(collectServiceResources((IProjectServiceDescriptor) decompositionModel));
			// 250 ticks after collecting the model's resources, 250 after the optional services,
			// and 500 for the actual save.
			monitor.worked(250);
			
			DecompositionResourceService decompositionResourceService = 
				project.getService(DecompositionResourceService.class);
			if(decompositionResourceService!=null){
				saveResources.addAll(
						collectServiceResources(decompositionResourceService));
			}
			
			ImportedUsageService usageService = 
				project.getService(ImportedUsageService.class);
			if(usageService!=null){
				saveResources.addAll(
						collectServiceResources(usageService));
			}
			monitor.worked(250);
			
			saveResources(saveoptions, new SubProgressMonitor(monitor, 500), saveResources, "Serializing project support data:");
		}finally{
			monitor.done();
		}
	}
	
	private Collection<Resource> collectServiceResources(final IProjectServiceDescriptor desc){
		final Collection<Resource> resources = new ArrayList<Resource>();
		final IProjectResourceManager rm = ServiceResourceManagerFactory.getResourceManager(
				project, desc);
		Collection<String> resourceNames = rm.getResourceNames();
		for (String name : resourceNames) {
			// Names whose lookup returns null are dropped, so only resources the manager hands
			// back are saved.
			Resource resource = rm.getResource(name, false);
			if(resource!=null){
				resources.add(resource);
			}
		}
		return resources;
	}

	public Collection<Resource> getAllResources(){
		Collection<Resource> resourcesList = new ArrayList<Resource>();
		// Unlike getLoadedResources, this requires the project's resource set and URI mapper to be
		// non-null; it keeps only resources the mapper recognises.
		for (Iterator iterator = project.getResourceSet().getResources().iterator(); iterator.hasNext();) {
			Resource resource = (Resource) iterator.next();
			ResourceInfo resourceInfo = 
				project.getUriMapper().getResourceInfo(resource.getURI());
			if(resourceInfo!=null){
				resourcesList.add(resource);
			}
		}
		
		return resourcesList;
	}



	public Collection<ResourceInfo> getProjectResources(){
		// The set merges loaded and persisted infos, so a resource that is both appears once,
		// based on ResourceInfo equality.
		Collection<ResourceInfo> resources = new HashSet<ResourceInfo>();
		resources.addAll(getLoadedResources());
		resources.addAll(getPersistedResources());
		return resources;
	}

	public Collection<ResourceInfo> getLoadedResources() {
		IResourceUriMapper uriMapper = project.getUriMapper();
		// Returns an immutable empty list until both the resource set and URI mapper are set.
		List<ResourceInfo> resourcesList = Collections.<ResourceInfo> emptyList();
		if(resourceSet==null||uriMapper==null){
			return resourcesList;
		}
		resourcesList = new ArrayList<ResourceInfo>();
		for (Iterator<Resource> iterator = resourceSet.getResources().iterator(); iterator.hasNext();) {
			Resource resource = iterator.next();
			ResourceInfo resourceInfo = uriMapper.getResourceInfo(resource.getURI());
			if(resourceInfo!=null){
				resourcesList.add(resourceInfo);
			}
		}
		
		return resourcesList;
	}

	public Collection<ResourceInfo> getPersistedResources() {
		return persistenceHandler.getPersistedResources();
	}
	
	void propagateProjectID() {
		// Unlike setProjectID, this does not check isAvailable on the decomposition model before
		// writing the ID.
		IDecompositionModel decompositionmodel = project.getService(IDecompositionModel.class);
		final String newprojectID = projectID.getProjectID();
		decompositionmodel.getDecompositionProject().setId(newprojectID);
		projectID.propagate();
	}

	public void commitProject(IProgressMonitor monitor) throws PersistenceException{
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		// Only 600 of the 1000 ticks go to the commit; done completes the rest. The ID is
		// propagated first so the commit sees the updated ID.
		monitor.beginTask("", 1000);
		try{
			// to support project ID renaming tracking of the project
			propagateProjectID();
			// commit all resources
			persistenceHandler.commit(new SubProgressMonitor(monitor, 600));
		}finally{
			monitor.done();
		}
	}
	
	public void close(IProgressMonitor monitor) throws IOException {
		// Requires setResourceSet to have run. The converter mapping is removed under the current
		// ID before the handler closes.
		final MappedURIConverter uriConverter = (MappedURIConverter)resourceSet.getURIConverter();
		uriConverter.removeHandlerMapping(getProjectID());
		persistenceHandler.close(monitor);
	}
}
