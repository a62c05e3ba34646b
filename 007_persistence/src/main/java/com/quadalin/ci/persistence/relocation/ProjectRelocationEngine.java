package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Engine that does the work of a relocation for {@link ProjectRelocator}: it copies single
 * projects to their new location and resolves, in a second stage, the usages that could not be
 * resolved while copying.
 */
public interface ProjectRelocationEngine {

    /**
     * Sets the text that identifies this relocation, "&lt;user&gt; from &lt;host&gt; &lt;timestamp&gt;".
     */
    public void setSession(String session);

    /**
     * Sets the comment the relocated projects are saved with.
     */
    public void setSaveComment(String saveComment);

    /**
     * Sets the options the source projects are opened with.
     */
    public void setRelocateOptions(ProjectOptions relocateOptions);

    /**
     * Sets the options the relocated projects are created and reopened with.
     */
    public void setFinalizeOptions(ProjectOptions finalizeOptions);

    /**
     * Relocates the project at sourceURI (of the given version, or the current one if null) as the
     * action says and returns the descriptor of the relocated project. projectMapping maps the
     * locations of its attached projects to their targets.
     */
    public DecompositionDescriptor relocateProject(URI sourceURI, IVersionDescriptor version,
        IProjectRelocateAction action, Map<URI, URI> projectMapping, IProgressMonitor monitor)
        throws PersistenceException;

    /**
     * Creates the empty project the action's project is relocated into.
     */
    public IPrimaryProject createRelocationProject(IProjectRelocateAction action, IProgressMonitor monitor)
        throws PersistenceException;

    /**
     * Copies the contents of source into target, reattaches the attached projects at the locations
     * of projectMapping, joins projectsToJoin into the target and saves it.
     */
    public void relocateData(IPrimaryProject source, IPrimaryProject target, IProjectRelocateAction action,
        Map<IAttachedProject, URI> projectMapping, Set<IAttachedProject> projectsToJoin,
        IProgressMonitor monitor) throws PersistenceException;

    /**
     * Returns the decomposition descriptor of an open project.
     */
    public DecompositionDescriptor buildDescriptor(IPrimaryProject project);

    /**
     * Resolves the unresolved usages of the relocated project against projectIDMapping (source
     * project id to location) and returns its new descriptor.
     */
    public DecompositionDescriptor restoreProjectUsages(ProjectDescriptor descriptor,
        Map<String, URI> projectIDMapping, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Closes the project if it is open; null is ignored and errors are only logged.
     */
    public void closeProject(IPrimaryProject project, IProgressMonitor monitor);
}
