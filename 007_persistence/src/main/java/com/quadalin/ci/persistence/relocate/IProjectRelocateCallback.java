package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;

import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * Interface to customize project relocation.
 */
public interface IProjectRelocateCallback {

    /**
     * Called after missing reference resolution procedure is finished. Method reports
     * unreferenceable references form referring source to referee targets.
     *
     * @param primaryProject loaded source primary project.
     * @param unresolvables set of unresolvable references.
     */
    void unreloctableReferences(final IPrimaryProject primaryProject, final Set<ReferenceValue> unresolvables);

    /**
     * Gets URI of temporary project of given name.Temporary project is a project which is
     * used during project re-linking.Temporary projects are removed right before
     * re-location procedure is completed.
     *
     * @param projectHandle the project handle handle to resolve name for.
     * @param projectSet the project set.
     * @return URI that is used as temporary target location URI of project to be
     *         re-located.
     */
    URI resolveURI(IProjectHandle projectHandle, ProjectAttachmentConfiguration projectSet);
}
