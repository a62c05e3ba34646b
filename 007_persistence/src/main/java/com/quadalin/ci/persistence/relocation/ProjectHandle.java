/*
 * Immutable handle naming a project by ID, location, name and description, built either from a
 * decomposition descriptor or from a loaded project. Identity rests on the ID alone: equals and
 * hashCode ignore location, name and description. Handles for the same project reached through
 * different URIs therefore collapse into one entry in sets and maps.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.relocate.IProjectHandle;
import com.quadalin.ci.persistence.spi.IProjectInternal;

import org.eclipse.emf.common.util.URI;

public class ProjectHandle implements IProjectHandle {

    private final String id;
    private final URI uri;
    private final String name;
    private final String description;

    public ProjectHandle(DecompositionDescriptor dd) {
        this(dd.getId(), dd.getProjectDescriptor().getLocationUri(), dd.getProjectDescriptor().getName(), dd.getProjectDescriptor().getDescription());
    }

    public ProjectHandle(IProject project) {
        this(projectId(project), resolveLocation(project), project.getName(), project.getDescription());
    }

    public ProjectHandle(String id, URI uri, String name, String description) {
        super();
        this.id = id;
        this.uri = uri;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on id, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals a plain ProjectHandle.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProjectHandle other = (ProjectHandle) obj;
        // Two null ids count as equal, so all handles without an ID match each other.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Shows name and location only: equal handles may print differently, and handles that
        // print alike may differ by id.
        return new StringBuilder("Project[").append(name).append("]@").append(uri).toString();
    }

    static String projectId(IProject project) {
        return project.getProjectID();
    }

    /**
     * The project must implement IProjectInternal. The URI it was loaded from wins, and its
     * location URI is used only when none is recorded.
     */
    static URI resolveLocation(IProject project) {
        URI result;
        IProjectInternal internal = (IProjectInternal) project;
        if ((result = internal.getLoadedFrom()) == null) {
            result = internal.getLocationURI();
        }
        return result;
    }
}
