/*
 * Supplies the structure for copying a project to a new location under a new name, and decides for
 * each project attached to the source how the copy gets it back. Attached projects given a new URI
 * are reattached from that URI through configurations passed to a ProjectDataImporter. Attached
 * projects with a relocate action are relocated by nested providers of this same type. All nested
 * providers share the relocate-action, URI and source-to-copy maps.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.importers.IProjectStructureProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;

public class AttachedProjectStructureProvider implements IProjectStructureProvider
{
    private final Map<IAttachedProject, IProjectRelocateAction> relocateActions;
    private final Map<IAttachedProject, URI> attachmentUris;
    /**
     * Filled in getDataProvider with each source project and its copy, and read by
     * RelocatingAttachment to find a copy that already exists.
     */
    private final Map<IProject, IProject> projectMapping;

    private final IProject project;
    private final URI locationUri;
    private final String projectName;
    private final ProjectDataImporter transferer;
    private final List<IProjectAttachment> newAttachments;

    public AttachedProjectStructureProvider(IProject project, URI locationUri, String projectName, Map<IAttachedProject, IProjectRelocateAction> relocateActions, Map<IAttachedProject, URI> attachmentUris, Map<IProject, IProject> projectMapping)
    {
        this.project = project;
        this.locationUri = locationUri;
        this.projectName = projectName;
        this.projectMapping = projectMapping;
        this.relocateActions = relocateActions;
        this.attachmentUris = attachmentUris;
        this.newAttachments = new ArrayList<>();

        List<ProjectAttachmentConfiguration> configurations = new ArrayList<>();

        IProjectDecompositionManager projectDecompositionManager = project.getService(IProjectDecompositionManager.class);
        Map<IProject, ProjectAttachmentConfiguration> attachedProjects = projectDecompositionManager.getAttachedProjects();
        Set<URI> reattachedUris = new HashSet<>();
        IProjectUsageManager projectUsageManager = project.getService(IProjectUsageManager.class);

        for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : attachedProjects.entrySet())
        {
            ProjectAttachmentConfiguration configBase = entry.getValue();
            IProject attachedProject = entry.getKey();
            URI uri = attachmentUris.get(attachedProject);

            // A URI is used for only one reattachment; a second attached project mapped to the
            // same URI falls through to the relocate-action check below.
            if (uri != null && !reattachedUris.contains(uri))
            {
                // The new configuration keeps the base settings except for the URI, the sticky
                // version and the mount options.
                ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(uri, configBase);
                configuration.setStickyVersion(null);

                Map<String, Map<String, String>> mountOptions = new HashMap<>();

                // Every share point the source mounts from this attached project is mounted again
                // with empty options; mount points with IDs a and b give {a={}, b={}}, and
                // duplicate IDs collapse into one key.
                for (MountPoint mountPoint : projectUsageManager.getProjectUsage(attachedProject).getMountPoints())
                {
                    mountOptions.put(mountPoint.getSharePointID(), Collections.emptyMap());
                }
                configuration.setMountOptions(mountOptions);
                configurations.add(configuration);
                reattachedUris.add(uri);
                continue;
            }

            IProjectRelocateAction action = relocateActions.get(attachedProject);

            if (action != null)
            {
                newAttachments.add(new RelocatingAttachment(attachedProject, action));
                continue;
            }

            // A non-primary attached project with neither a URI nor a relocate action is left out
            // of the copy, but a primary one must have a relocate action, so its absence aborts
            // construction.
            if (attachedProject instanceof IPrimaryProject)
            {
                throw new IllegalStateException("No relocate action for primary project that is attached to the " + attachedProject);
            }
        }

        // Built once from the collected configurations; the same importer is returned as the data
        // provider and supplies the data transferer.
        transferer = new ProjectDataImporter(project, configurations);
    }

    public IDataTransferer getDataTransferer()
    {
        return transferer.getTransferer();
    }

    @Override
    public URI getLocationURI()
    {
        return locationUri;
    }

    @Override
    public IProjectDataProvider getDataProvider(IProject project, IProgressMonitor monitor)
    {
        // Recording the source and its copy here lets getAlreadyAttachedProject, in any provider
        // sharing this map, return this copy.
        this.projectMapping.put(this.project, project);
        project.setName(projectName);
        project.setDescription(this.project.getDescription());

        // The source's decomposition properties are copied onto the target's map, overwriting keys
        // it already has, and the source project ID is then added to that same map.
        EMap<String, String> sourceProperties = this.project.getService(IDecompositionModel.class).getDecompositionProject().getProperties();
        EMap<String, String> targetProperties = project.getService(IDecompositionModel.class).getDecompositionProject().getProperties();

        if (sourceProperties != null)
        {
            targetProperties.putAll(sourceProperties);
        }

        UsageProperties.addSourceProjectId(this.project.getProjectID(), targetProperties);
        return transferer;
    }

    @Override
    public List<IProjectAttachment> getNewProjectsToAttach(IProject project, IProgressMonitor monitor)
    {
        // Returns the internal list itself, filled with relocating attachments in the constructor;
        // the arguments are not used.
        return newAttachments;
    }

    private class RelocatingAttachment implements IProjectAttachment
    {
        private IProject project;
        private IProjectRelocateAction relocateAction;

        RelocatingAttachment(IProject project, IProjectRelocateAction relocateAction)
        {
            this.project = project;
            this.relocateAction = relocateAction;
        }

        @Override
        public IProject getAlreadyAttachedProject()
        {
            // Gives null until some provider sharing this mapping has created the copy in
            // getDataProvider.
            return projectMapping.get(project);
        }

        @Override
        public IProjectStructureProvider getImporter()
        {
            // Each call builds a new nested provider at the action's location and name, passing on
            // the shared maps so that the relocated project's own attachments use the same URIs,
            // actions and mapping.
            return new AttachedProjectStructureProvider(project, relocateAction.getProjectLocation(), relocateAction.getProjectName(), relocateActions, attachmentUris, projectMapping);
        }
    }
}
