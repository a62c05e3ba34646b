/*
 * Stores primary and attached projects as single files on the local file system, each backed by a
 * SafeZipFilePersistence with a working directory from ZipFilePersistence. Creation and loading
 * both go through doCreateProject, which checks the file URI with inspectFileURI, builds the
 * persistence and wraps it in a LocalPrimaryProject. Attached projects follow the same path
 * through doCreateAttachedProject. A URI can be opened when it is a recognised zip persistence
 * file or when a discovered IProjectDataImporter accepts it, and descriptor lookups try loading
 * before importing. After a project is initialized, listeners are notified through fireEvent, with
 * the progress monitor split into sub-monitors for each step.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectAllocationException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.ProjectRepositoryEventType;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.importers.IProjectDataImporter;
import com.quadalin.ci.persistence.local.LocalProjectRepositoryType;
import com.quadalin.ci.persistence.proxy.resource.impl.XMIProxySupporterResourceImpl;
import com.quadalin.ci.persistence.relocate.IProjectMatcher;
import com.quadalin.ci.persistence.relocation.ProjectRelocateConfigurator;
import com.quadalin.ci.persistence.spi.DecompositionModelService;
import com.quadalin.ci.persistence.spi.DefaultProjectRepository;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IExtendedResource;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.mounting.IProjectRepositoryMountingHelper;
import com.quadalin.ci.persistence.util.ResourceUtil;
import com.quadalin.ci.services.ServicesDiscovery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * The direct implementation of project access.
 *
 */
public class LocalProjectRepository extends DefaultProjectRepository {

    public static enum ProjectInitializationMode { NEW, NATIVE, IMPORTED }
    private static final Logger LOGGER = Logger.getLogger(LocalProjectRepository.class);
    public static final String  RESOURCE_URI_SCHEME = "local";

    /**
     * Defaults to the simple class name, "LocalProjectRepository". It is not final, so any code
     * can reassign it.
     */
    public static String TEMP_DIR = LocalProjectRepository.class.getSimpleName();

    /**
     * One mounting-policy instance per repository, returned unchanged by getMountingHelper.
     */
    private LocalProjectRepositoryMountingHelper mountingHelper = new LocalProjectRepositoryMountingHelper();

    public LocalProjectRepository(LocalProjectRepositoryType type) {
        super(type);
    }

    @Override
    public LocalProjectRepositoryType getType() {
        // The constructor only passes a LocalProjectRepositoryType to the superclass, and this
        // cast relies on that.
        return (LocalProjectRepositoryType)super.getType();
    }

    @Override
    protected IPrimaryProject doOpenProject(URI projectURI, ProjectOptions options, IProgressMonitor monitor)
            throws ProjectAllocationException {
        
        // Opening is delegated to a new LocalProjectOpenUtil on every call, with this repository
        // passed in as the owner.
        return new LocalProjectOpenUtil<LocalProjectRepository>().doOpenProject(this, projectURI, options, monitor);
    }

    @Override
    protected IPrimaryProject doCreateProject(URI locationURI, Set<String> primaryResourceLocalIds, ProjectOptions options, IProgressMonitor monitor)
            throws PersistenceException {
        // Options are required because a fresh copy is derived from them with aNewInstace before
        // the project is built.
        if (options == null) {
            throw new IllegalArgumentException("Options not provided");
        }

        // Replacing a null monitor lets the rest of the method report progress without null
        // checks.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        int ticks = getListenerTicks();
        // Total work is ticks * 10: ticks for the CREATING event and ticks * 9 for init. For
        // example, 5 listener ticks give 50 units, split 5 and 45.
        monitor.beginTask("Creating Project...", ticks * 10);
        Object event = null;

        try {
            // Passing true makes inspectFileURI accept a directory and invent a file name inside
            // it, and creates the persistence in new-project mode.
            LocalPrimaryProject project = doCreateProject(locationURI, options.aNewInstace(), true);
            project.initialize();

            // Listeners receive CREATING after initialize but before init fills the primary
            // resources, so they see an empty initialized project.
            fireEvent(project, locationURI, ProjectRepositoryEventType.CREATING, new SubProgressMonitor(monitor, ticks));
            project.init(primaryResourceLocalIds, new SubProgressMonitor(monitor, ticks * 9));

            return project;
        } catch (IOException e) {
            // IOException can only come from building the persistence and project; it is rewrapped
            // with an "IO Error:" prefix.
            throw new ProjectAllocationException("IO Error: " + e.getMessage(), e);
        } finally {
            // Runs in finally so the monitor is closed even when creation fails.
            monitor.done();
        }
    }

    protected void doOpen(LocalPrimaryProject project, IProgressMonitor monitor) throws PersistenceException {
        project.open(monitor);
    }

    /**
     * isNewProject drives both the URI checks in inspectFileURI and the mode of the persistence,
     * so the two always agree.
     */
    protected LocalPrimaryProject doCreateProject(URI projectURI, ProjectOptions options, boolean isNewProject) throws IOException {
        IResourcePersistence persistence = createPrimaryProjectPersistence(projectURI, isNewProject);
        return createPrimaryProject(persistence, options, isNewProject);
    }

    protected IResourcePersistence createPrimaryProjectPersistence(URI projectURI, boolean isNewProject) throws IOException {
        // inspectFileURI may replace a directory URI with a generated file URI, so the returned
        // URI, not projectURI, must be used for the persistence.
        URI fileURI = inspectFileURI(projectURI, isNewProject);
        return createResourcePersistence(fileURI, calcPersistenceTempFilesLocation(fileURI), isNewProject);
    }

    protected LocalPrimaryProject createPrimaryProject(IResourcePersistence persistence, ProjectOptions options, boolean isNewProject) {
        // A single ResourceInfoEncoderDecoder instance is passed in both the encoder and the
        // decoder positions.
        ResourceInfoEncoderDecoder encoderDecoder = new ResourceInfoEncoderDecoder();
        return new LocalPrimaryProject(this, options, persistence, encoderDecoder, encoderDecoder, isNewProject);
    }

    @Override
    protected IAttachedProject doGetAttachedProject(ProjectAttachmentConfiguration configuration, IPrimaryProjectInternal primaryProject, IProgressMonitor monitor)
            throws ProjectAllocationException {
        // Both checks run before beginTask, so their unchecked exceptions
        // (UnsupportedOperationException, PersistenceRuntimeException) leave the monitor
        // untouched.
        checkConfiguration(configuration);
        checkPrimaryProject(primaryProject);

        // All ticks (100 per listener) go to the OPENING event. The monitor is used without a null
        // check, so callers must supply one.
        int ticks = getListenersCount() * 100;
        Object event = null;
        monitor.beginTask("Creating attached project...", ticks * 1);
        try {
            // Check, if it's project for import
            boolean isImport = isProjectForImport(configuration);
            LocalAttachedProject project = doCreateAttachedProject(configuration, primaryProject, isImport);
            project.initialize(primaryProject);
            // A project obtained this way is marked as not new, even when it comes from an import.
            project.setNew(false);

            // Existing attached projects announce OPENING, while doCreateAttachedProject announces
            // CREATING.
            fireEvent(project, configuration.getAttachedProjectURI(), ProjectRepositoryEventType.OPENING, new SubProgressMonitor(monitor, ticks));
            return project;
        } catch (PersistenceException e) {
            // Persistence failures surface as ProjectAllocationException, keeping the original as
            // the cause.
            throw new ProjectAllocationException("IO Error: " + e.getMessage(), e);
        } finally {
            monitor.done();
        }
    }

    protected boolean isProjectForImport(ProjectAttachmentConfiguration configuration) {
        return isProjectForImport(configuration.getAttachedProjectURI());
    }

    @Override
    protected IAttachedProject doCreateAttachedProject(URI locationURI, Set<String> primaryResourceLocalIds, IPrimaryProjectInternal primaryProject,
            IProgressMonitor monitor) throws PersistenceException {
        checkPrimaryProject(primaryProject);
        int listenerTicks = getListenerTicks();
        Object event = null;

        // Work is listenerTicks * 2, half for init and half for the event. Unlike primary
        // creation, init runs before the CREATING event fires.
        monitor.beginTask("Creating attached project...", listenerTicks * 2);
        try {
            // true is passed as isImport, so the persistence is opened in new-project mode for a
            // file that does not exist yet.
            LocalAttachedProject project = doCreateAttachedProject(new ProjectAttachmentConfiguration(locationURI), primaryProject, true);
            project.initialize(primaryProject);
            project.init(primaryResourceLocalIds, new SubProgressMonitor(monitor, listenerTicks));

            fireEvent(project, locationURI, ProjectRepositoryEventType.CREATING, new SubProgressMonitor(monitor, listenerTicks));
            return project;
        } finally {
            monitor.done();
        }
    }

    /**
     * Attached local projects may only hang off primary projects whose repository is a
     * LocalProjectRepository or a subclass of it. Null is rejected the same way, with a runtime
     * exception.
     */
    private void checkPrimaryProject(IPrimaryProjectInternal primaryProject) {
        if (primaryProject == null) {
            throw new PersistenceRuntimeException("The primary project NULL");
        }

        if (!(primaryProject.getProjectRepository() instanceof LocalProjectRepository)) {
            throw new PersistenceRuntimeException("Attached project is not allowed for this kind of primary project");
        }
    }

    protected LocalAttachedProject doCreateAttachedProject(ProjectAttachmentConfiguration configuration, IPrimaryProjectInternal primaryProject, boolean isImport)
            throws PersistenceException {
        try {
            // The configuration's attached URI is used directly; it is only checked to map to a
            // file, not to be a zip file.
            IResourcePersistence persistence = createAttachedProjectPersistence(primaryProject, configuration.getAttachedProjectURI(), isImport);
            return createAttachedProject(primaryProject, persistence, configuration, isImport);
        } catch (IOException e) {
            // IOException from persistence creation is turned into a checked PersistenceException.
            throw new PersistenceException(e);
        }
    }

    /**
     * Import is chosen only when the file cannot be loaded and some importer accepts it. A
     * loadable zip file is never imported, even if an importer also matches.
     */
    protected boolean isProjectForImport(URI projectURI) {
        //import if it cannot be loaded, but can be imported. 
        if (canLoadProject(projectURI) || !canImportProject(projectURI)) {
            return false;
        }
        
        return true;
    }

    /**
     * folderName is ignored; the result is always a file URI for the relative path ".".
     */
    public URI getFolderURI(String folderName) {
        return URI.createFileURI(".");
    }

    /**
     * Historical (versioned) attached projects are not supported by the local repository.
     */
    protected void checkConfiguration(ProjectAttachmentConfiguration configuration) {
        // Any sticky version is rejected: a warning naming the URI and version is logged, then
        // UnsupportedOperationException is thrown.
        if (configuration.getStickyVersion() != null) {
            LOGGER.warn("Tried to load historical attached project via LocalProjectRepository. " +
                        "Project URI: " + configuration.getAttachedProjectURI() + ", " +
                        "version: " + configuration.getStickyVersion().getName());
            throw new UnsupportedOperationException("Local repository does not support versioning");
        }
    }

    protected IResourcePersistence createAttachedProjectPersistence(IPrimaryProjectInternal primaryProject, URI projectURI, boolean isImport) throws IOException, ProjectAllocationException {
        // Unlike inspectFileURI for primary projects, there is no zip-format or parent-directory
        // check here, only that the URI maps to a file.
        basicInspectFileURI(projectURI);
        // The import flag doubles as the persistence's new-project flag.
        return createResourcePersistence(projectURI, calcPersistenceTempFilesLocation(projectURI), isImport);        
    }

    private IResourcePersistence createResourcePersistence(URI uri, File workingDir, boolean isNewProject) throws IOException {
        // Every project of this repository, primary or attached, uses SafeZipFilePersistence.
        return new SafeZipFilePersistence(uri, workingDir, isNewProject); //Default Persistence
    }

    protected File calcPersistenceTempFilesLocation(URI primaryProjectURI) {
        // The URI argument is ignored; the location comes only from
        // ZipFilePersistence.createWorkingDir.
        return ZipFilePersistence.createWorkingDir();
    }

    /**
     * Create attached project, passing the used project ID from the configuration and the import flag.
     */
    protected LocalAttachedProject createAttachedProject(IPrimaryProjectInternal primaryProject, IResourcePersistence persistence, ProjectAttachmentConfiguration configuration, boolean isImport) {
        ResourceInfoEncoderDecoder encoderDecoder = new ResourceInfoEncoderDecoder();
        // The ID comes from the configuration's LOCAL_PROJECT_ID custom option and is null when
        // that option is absent.
        String id = LocalProjectResolver.extractUsedProjectID(configuration);
        return new LocalAttachedProject(this, primaryProject, persistence, encoderDecoder, encoderDecoder, id, isImport);
    }

    protected void initializeResourceSet(LocalPrimaryProject primaryProject) {
        ResourceSet resourceSet = primaryProject.getResourceSet();
        Resource.Factory resourceFactory = getDefaultResourceFactory(primaryProject);
        // Registering under "*" in both the extension map and the content-type map makes this
        // factory create every resource in the set, whatever its extension or content type.
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", resourceFactory);
        resourceSet.getResourceFactoryRegistry().getContentTypeToFactoryMap().put("*", resourceFactory);
    }

    protected Resource.Factory getDefaultResourceFactory(LocalPrimaryProject primaryProject) {
        // Anonymous XMI factory whose only change is to create UUID-aware resources instead of
        // plain XMI resources.
        return new XMIResourceFactoryImpl() {
            @Override
            public Resource createResource(URI uri) {
                return new XMIResourceWithUUIDsImpl(uri);
            }
        };
    }

    /* (non-Javadoc)
     * @see com.quadalin.ci.persistence.spi.DefaultProjectRepository#getAvailableRelocateFolders(org.eclipse.emf.common.util.URI)
     */
    @Override
    protected Collection<URI> getAvailableRelocateFolders(URI uri) {
        // basicInspectFileURI throws IllegalArgumentException when the URI does not map to a file.
        File file = basicInspectFileURI(uri);
        if (file == null) {
            throw new IllegalArgumentException(String.valueOf(uri));
        }

        // A file location is reduced to its containing folder. For example, /work/a.zip becomes
        // /work, while /work stays as it is.
        if (!file.isDirectory()) {
            file = file.getParentFile();
        }

        // The URI is rebuilt from the absolute path before delegating, so the superclass always
        // receives an absolute folder file URI.
        uri = URI.createFileURI(file.getAbsolutePath());
        return super.getAvailableRelocateFolders(uri);
    }

    /**
     * Local projects are relocated through the configurator that never offers the keep action.
     */
    @Override
    protected ProjectRelocateConfigurator createRelocateConfigurator(URI orginalLocation, IProjectMatcher projectMatcher) {
        return new RelocateConfiguratorForLocalRepository(this, orginalLocation, projectMatcher);
    }
    
    /**
     * URI must designate a file. 
     * For a new project a directory gets a generated untitled file name; otherwise the parent directory must exist. 
     * An existing project must be a zip file. 
     */
    protected URI inspectFileURI(URI projectURI, boolean newProject) {
        File file = basicInspectFileURI(projectURI);

        if (newProject) {
            if (file.isDirectory()) {
                // The name is "UntitledProject" followed by the current milliseconds, a dot and
                // the type's default extension. For example, 12345 and extension ext give
                // UntitledProject12345.ext.
                String fileName = "UntitledProject" + System.currentTimeMillis() + "." + getType().getDefaultFileExtension();
                file = new File(file, fileName);
                projectURI = URI.createFileURI(file.getAbsolutePath());
            } else {
                // A new file needs an existing parent directory, so a bare name with no parent, or
                // a path under a missing folder, is rejected.
                if (file.getParentFile() == null || !file.getParentFile().isDirectory()) { 
                    throw new IllegalArgumentException("Can not create project in " + projectURI);
                }
            }
       } else {
            // Opening an existing project here accepts only zip persistence files; importable
            // formats are rejected at this point.
            if (!ZipFilePersistence.isZipFilePersistence(file)) {
                throw new IllegalArgumentException("Given file format is not supported");
            }
       }

       // The URI differs from the input only when a new project was placed into a directory.
       return projectURI;
    }
    
    /**
     * Turns a null result from ZipFilePersistence.getFile into IllegalArgumentException, so
     * callers always receive a non-null File.
     */
    static File basicInspectFileURI(URI projectURI) {
        File file = ZipFilePersistence.getFile(projectURI);
        
        if (file == null) {
            throw new IllegalArgumentException("Given URI does not designate a file");
        }
        
        return file;
    }
    
    @Override
    public boolean canOpenProject(URI projectURI) {
        // True when the URI is either loadable as a zip file or accepted by some importer.
        if (!canLoadProject(projectURI) && !canImportProject(projectURI)) {
            return false;
        }
        
        return true;
    }

    public boolean canLoadProject(URI projectURI) {
        // Loadable means the URI maps to a file and ZipFilePersistence recognises that file as its
        // format.
        File file = ZipFilePersistence.getFile(projectURI);
        if (file == null || !ZipFilePersistence.isZipFilePersistence(file)) {
            return false;
        }
        
        return true;
    }
    
    public boolean canImportProject(URI projectURI) {
        // Importable means at least one discovered importer accepts the URI.
        IProjectDataImporter importer = findImporter(projectURI);
        if (importer == null) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public ProjectDescriptor getProjectDescriptor(URI projectURI, IProgressMonitor monitor) throws PersistenceException {
        // Uses the inherited two-argument lookup; when neither loading nor importing applies, it
        // yields null rather than throwing.
        DecompositionDescriptor decompositionDescriptor = getDecompositionDescriptor(projectURI, monitor);
        return decompositionDescriptor != null ? decompositionDescriptor.getProjectDescriptor() : null;
    }
    
    public IProjectDataImporter findImporter(URI projectURI) {
        // Importers are fetched from ServicesDiscovery by interface name on every call, and the
        // first one that accepts the URI, in discovery order, wins.
        for (Iterator<?> iterator = ServicesDiscovery.INSTANCE.getServices(IProjectDataImporter.class.getName()).iterator(); iterator.hasNext();) {
            IProjectDataImporter importer = (IProjectDataImporter) iterator.next();
            
            if (importer.canImport(this, projectURI)) {
                return importer;
            }
        }
        
        return null;
    }
    
    @Override
    public DecompositionDescriptor getDecompositionDescriptor(URI projectURI, boolean discoverAttachedProjects, IProgressMonitor monitor) throws ProjectAllocationException {
        // Loading is tried first, so a zip file never goes through an importer.
        if (canLoadProject(projectURI)) {
            return loadDecompositionDescriptor(projectURI, discoverAttachedProjects, monitor);
        }
        
        if (canImportProject(projectURI)) {
            return importProjectDescriptor(projectURI, discoverAttachedProjects, monitor);
        }
        
        // Null signals a URI that is neither loadable nor importable.
        return null;
    }

    public DecompositionDescriptor loadDecompositionDescriptor(URI projectURI, boolean discoverAttachedProjecs, IProgressMonitor monitor)
			throws ProjectAllocationException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// The 1000 units are split as 800 reported after the descriptor is built and 100 for
		// closing; the last 100 are covered by done.
		monitor.beginTask("", 1000);
		try {
			monitor.subTask("Creating project descriptor...");
			// A temporary, non-new project with default options is built only to read the
			// decomposition, so the file must pass the zip check.
			LocalPrimaryProject primaryProject = doCreateProject(projectURI, new ProjectOptions(), false);
			// Tracks whether the normal close was attempted, so the project is closed exactly
			// once.
			boolean closed = false;
			try {
				IDecompositionModel decompositionModel = primaryProject.getService(IDecompositionModel.class);
				((DecompositionModelService) decompositionModel).setDeliverNotifications(false);
				primaryProject.loadDecomposition(null);

				IAttachedProjectResolver attachedProjectresolver = null;
				// The attached-project resolver is looked up only when discovery is requested;
				// otherwise the factory receives null.
				if (discoverAttachedProjecs) {
					attachedProjectresolver = primaryProject.getService(IAttachedProjectResolver.class);
				}

				Project projectElement = primaryProject.getService(IDecompositionModel.class).getDecompositionProject();
				DecompositionDescriptor descriptor = getDescriptorFactory().createDecompositionDescriptor(primaryProject.getLocationURI(), primaryProject.getProjectID(),
						primaryProject.getName(), primaryProject.getDescription(), projectElement, attachedProjectresolver);

				monitor.worked(800);

				monitor.subTask("Closing resources...");
				// Set before doClose, so a failure inside the close is not followed by a second
				// close in finally.
				closed = true;
				primaryProject.doClose(new SubProgressMonitor(monitor, 100));

				return descriptor;
			} finally {
				if (!closed) {
					// Reached only when an exception occurred before the normal close; the project
					// is closed without progress reporting.
					primaryProject.doClose(new NullProgressMonitor());
				}
			}
		} catch (IOException e) {
			// IOException can only come from doCreateProject and is reported as a failure to load
			// project information.
			throw new ProjectAllocationException("Failed to load project information", e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Used when loading is impossible; the chosen importer builds the descriptor, and the monitor
	 * is passed through unchanged, including null.
	 */
	public DecompositionDescriptor importProjectDescriptor(URI projectURI, boolean discoverAttachedProjecs, IProgressMonitor monitor) {
		IProjectDataImporter importer = findImporter(projectURI);
		if (importer == null) {
			// Reached when the URI is neither loadable nor importable.
			throw new IllegalStateException("Can not load nor import project");
		}

		return importer.getDecompositionDescriptor(projectURI, monitor);
	}

    /**
     * Scans only the direct children of a directory. Each regular file is asked for a descriptor,
     * and only non-null descriptors are kept.
     */
    public Collection<ProjectDescriptor> getProjectDescriptors(URI projectLocationURI, IProgressMonitor monitor) throws PersistenceException {
        // The URI must be a file URI naming an existing directory; otherwise
        // IllegalArgumentException carrying the URI is thrown.
        if (!projectLocationURI.isFile()) {
            throw new IllegalArgumentException(projectLocationURI.toString());
        }
        
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        
        File dir = new File(projectLocationURI.toFileString());
        
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(projectLocationURI.toString());
        }
        
        String[] fileNames = dir.list();
        // Each directory entry is worth 100 units, so a folder with 3 entries gives 300.
        monitor.beginTask("Fetching descriptors from " + dir + "...", 100 * fileNames.length);
        try {
            Collection<ProjectDescriptor> descriptors = new ArrayList<ProjectDescriptor>();
            for (String fileName : fileNames) {
                File subFile = new File(dir, fileName);
                URI location = URI.createFileURI(subFile.getAbsolutePath());
                if (subFile.isFile()) {
                    // A PersistenceException from any single file propagates and ends the whole
                    // scan.
                    ProjectDescriptor descriptor = getProjectDescriptor(location, new SubProgressMonitor(monitor, 100));
                    //add only valid descriptor
                    if (descriptor != null) {
                        descriptors.add(descriptor);
                    }
                } else {
                    // Subdirectories are skipped but still use up their 100 units, so progress
                    // reaches the total.
                    monitor.worked(100);
                }
            }
        
            return descriptors;
        } finally {
            monitor.done();
        }
    }
    
    @Override
    public IProjectRepositoryMountingHelper getMountingHelper() {
        return mountingHelper;
    }

    @Override
    public void delete(URI locationURI, String password, IProgressMonitor monitor) throws PersistenceException {
        // Only a non-null file URI is accepted.
        if ((locationURI == null) || !locationURI.isFile()) {
            throw new IllegalArgumentException();
        }

        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        // Progress is 100 after resolving the file and 750 after the delete; done covers the
        // remaining 150.
        monitor.beginTask("Deleting...", 1000);
        try {
            File file = new File(locationURI.toFileString());
            monitor.worked(100);

            // Fails only when delete returns false and the file still exists, so a file that is
            // already missing counts as deleted.
            if (!file.delete() && file.exists()) {
                throw new PersistenceException(new IOException("Failed to delete " + file));
            }

            monitor.worked(750);
        } finally {
            monitor.done();
        }
    }

    /**
     * XMI resource that gives objects UUIDs and routes load through
     * ResourceUtil.safelyLoadResource. Its constructor is private, so only the enclosing
     * repository's factory creates it.
     */
    protected static class XMIResourceWithUUIDsImpl extends XMIProxySupporterResourceImpl implements IExtendedResource {
        private XMIResourceWithUUIDsImpl(URI uri) {
            super(uri);
        }

        @Override
        protected boolean useUUIDs() {
            // Returning true makes the EMF XMI resource assign and persist UUID identifiers for
            // its objects.
            return true;
        }
        
        @Override
        public void load(Map<?, ?> options) throws IOException {
            // Loading goes through ResourceUtil.safelyLoadResource instead of the inherited load.
            ResourceUtil.safelyLoadResource(this, options);
        }
        
        /**
         * Exposes the inherited XMI load, which the overridden load bypasses.
         */
        public void superLoad(Map<?, ?> options) throws IOException {
            super.load(options);
        }
    }
}
