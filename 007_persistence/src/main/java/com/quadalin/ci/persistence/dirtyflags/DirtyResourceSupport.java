package com.quadalin.ci.persistence.dirtyflags;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.partitioning.DirtyResourceIdentifier;
import com.quadalin.ci.persistence.partitioning.DirtyResourceSupportService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A default implementation of {@link DirtyResourceSupportService}.
 */
public class DirtyResourceSupport implements DirtyResourceSupportService {

    /**
     * Markers may repeat and keep insertion order. removeDirtyFlagMarker drops one occurrence, so
     * a marker added twice stays in effect until it is removed twice.
     */
    private List<DirtyResourceIdentifier> markers = new ArrayList<DirtyResourceIdentifier>();
    private IProject project;

    /**
     * Creates new instance for a project.
     */
    public DirtyResourceSupport(IPrimaryProject project) {
        this.project = project;
    }

    @Override
    public boolean isDirty(@Nonnull Resource resource) {
        boolean modified = resource.isModified();
        //if not modified, resources whose dirty flag is not managed by a marker are still dirty
        if (!modified) {
            // With an empty marker list, every resource reports dirty even when its modified flag
            // is clear.
            modified = !hasDirtyFlagMarker(resource);
        }
        return modified;
    }

    @Override
    public void addDirtyFlagMarker(@Nonnull DirtyResourceIdentifier identifier) {
        markers.add(identifier);
    }

    @Override
    public boolean removeDirtyFlagMarker(@Nonnull DirtyResourceIdentifier identifier) {
        return markers.remove(identifier);
    }

    @Override
    public void setDirty(@Nonnull Resource resource, boolean dirty) {
        // The flag is written only when it actually changes, so setting the current value leaves
        // the resource untouched.
        if (resource.isModified() != dirty) {
            resource.setModified(dirty);
        }
    }

    /**
     * Checks whether one of the markers manages the dirty flag of the resource.
     *
     * @param resource Resource to check.
     * @return true, if at least one marker manages the dirty flag of the resource, false otherwise.
     */
    private boolean hasDirtyFlagMarker(@Nonnull Resource resource) {
        for (DirtyResourceIdentifier identifier : markers) {
            if (identifier.isDirtyFlagManaged(resource)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IProject getProject() {
        return project;
    }

}
