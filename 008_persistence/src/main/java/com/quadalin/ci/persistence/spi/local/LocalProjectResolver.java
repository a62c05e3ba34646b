/*
 * Resolves the location and ID of projects referenced by a project usage for the local repository.
 * The used-project ID is read from the usage's LOCAL_PROJECT_ID property, or parsed from the URI
 * of the referenced project object, and remapped through the primary project's ID map. It is then
 * searched for among the projects reachable from the primary project. If no loaded project
 * matches, the usage's stored used-project URI is returned. updateUsage writes the ID and location
 * of a chosen project back into the usage.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class LocalProjectResolver implements IAttachedProjectResolver {

    private static final Logger LOGGER = Logger.getLogger(LocalProjectResolver.class);

    /**
     * The properties key for the used project ID.
     */
    public static final String PROJECT_ID_CUSTOM_OPTION = "LOCAL_PROJECT_ID";
    /**
     * The project whose usages are resolved; its primary project is the search root and supplies
     * the ID remapping.
     */
    private IProject project;

    public LocalProjectResolver(IProject project) {
        this.project = project;
    }

    public IProject getProject() {
        return project;
    }

    public URI getProjectURI(ProjectUsage usage) {
        // The resolved URI is stored on the usage only when none is set, yet the returned value is
        // recomputed on every call.
        if (usage.getResolvedProjectURI() == null) {
            usage.setResolvedProjectURI(resolve(usage));
        }
        return resolve(usage);
    }

    protected URI resolve(ProjectUsage usage) {
        IProject resolvedProject = resolveProject(usage);
        if (resolvedProject != null) {
            return resolvedProject.getLocationURI();
        }
        // Falls back to the stored URI when there is no ID or no loaded project with that ID.
        return resolveProjectURI(usage);
    }

    protected URI resolveProjectURI(ProjectUsage usage) {
        return usage.getUsedProjectURI();
    }

    protected IProject resolveProject(ProjectUsage usage) {
        IProject resolvedProject = null;
        String projectID = getUsedProjectID(usage);
        if (projectID != null) {
            // The search starts from the primary project of this resolver's project, whether that
            // project is primary or attached.
            resolvedProject = ProjectUtil.findProjectByID(ProjectUtil.getPrimaryProject(getProject()), projectID);
        }
        return resolvedProject;
    }

    protected String extractProjectID(URI projectURI) {
        // Returns null when no repository handles the URI, when it has no descriptor, or when
        // loading fails; failures are logged at info level.
        IProjectRepository repository = ProjectRepositoryRegistry.getInstance().getProjectRepository(projectURI);
        
        if (repository != null) {
            DecompositionDescriptor descriptor;
            try {
                // false skips attached-project discovery, and the null monitor is replaced by the
                // repository.
                descriptor = repository.getDecompositionDescriptor(projectURI, false, null);
                return descriptor == null ? null : descriptor.getId();
            } catch (PersistenceException e) {
                LOGGER.info("Error getting decomposition descritori for " + projectURI, e);
                return null;
            }
        }
        
        return null;
    }
    
    protected String getUsedProjectID(ProjectUsage usage) {
        String projectID = extractUsedProjectID(usage);
        if (projectID != null) {
            // A mapped ID replaces the stored one; IDs without an entry in the map are kept as
            // they are.
            String remappedProjectID = getRemappedProjectID(projectID);
            if (remappedProjectID != null) {
                projectID = remappedProjectID;
            }
        }
        return projectID;
    }
    
    protected String getRemappedProjectID(String id) {
        // Requires the primary project to be a LocalPrimaryProject.
        LocalPrimaryProject primaryProject = (LocalPrimaryProject)ProjectUtil.getPrimaryProject(project);
        
        if (primaryProject != null) {
            return primaryProject.getProjectIDMap().get(id);
        }
        
        return null;
    }
    
    public IVersionDescriptor getProjectVersion(ProjectUsage usage) {
        throw new UnsupportedOperationException("Versioning is not supported by local repository");
    }

    public void updateUsage(ProjectUsage usage, IProject project) {
        // The ID is written before the location URI.
        updateUsageProjectID(usage, project);
        updateUsageLocationURI(usage, project);
    }

    protected void updateUsageProjectID(ProjectUsage usage, IProject usedProject) {
        String id = usedProject.getProjectID();
        // A used project without an ID leaves the usage properties untouched.
        if (id != null) {
            EMap<String, String> properties = usage.getProperties();
            // For an attached resolver an existing ID is kept, while a primary resolver always
            // overwrites it with the used project's ID.
            if (!(this.project instanceof IPrimaryProject)) {
                if (!properties.containsKey(PROJECT_ID_CUSTOM_OPTION)) {
                    properties.put(PROJECT_ID_CUSTOM_OPTION, id);
                }   
            } else {
                properties.put(PROJECT_ID_CUSTOM_OPTION, id);
            }
        }
    }

    protected void updateUsageLocationURI(ProjectUsage usage, IProject usedProject) {
        URI projectURI = usedProject.getLocationURI();
        // The URI is set only when it differs, so an unchanged location causes no model change.
        if (!projectURI.equals(usage.getUsedProjectURI())) {
            usage.setUsedProjectURI(projectURI);
        }
    }

    public static String extractUsedProjectID(ProjectUsage usage) {
        // The explicit property wins. Otherwise the usedProject reference is read without
        // resolving proxies (eGet with false), and the ID is parsed from its URI.
        String id = usage.getProperties().get(PROJECT_ID_CUSTOM_OPTION);
        
        if (id == null) {
            EObject usedProject = (EObject)usage.eGet(ProjectPackage.eINSTANCE.getProjectUsage_UsedProject(), false);
            if (usedProject != null) {
                id = LocalURIMapper.parseLocalProjectID(EcoreUtil.getURI(usedProject));
            }
        }
        
        return id;
    }

    public static String extractUsedProjectID(ProjectAttachmentConfiguration configuration) {
        // Returns the configuration's LOCAL_PROJECT_ID option, or null when it is absent; the cast
        // requires the option to be a String.
        return (String)configuration.getCustomOptionValue(PROJECT_ID_CUSTOM_OPTION);
    }
}
